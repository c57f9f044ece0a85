// Stand-in for com.mojang.brigadier.Message (Brigadier): a text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
