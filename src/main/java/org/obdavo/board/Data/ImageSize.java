/*
 * Holds an image's width and height as an immutable pair of ints.
 */
package org.obdavo.board.Data;

public record ImageSize(int width, int height) {}
