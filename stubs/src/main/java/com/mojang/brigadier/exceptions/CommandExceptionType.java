// Stand-in for com.mojang.brigadier.exceptions.CommandExceptionType (Brigadier): the kind of a syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
