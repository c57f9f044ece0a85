package org.obdavo.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.util.ObfuscationReflectionHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.obdavo.board.Data.CommentStorage;
import org.obdavo.board.Data.FeedStorage;
import org.obdavo.board.Screens.EmojiPickerScreen;
import org.obdavo.board.emoji.EmojiRegistry;
import org.obdavo.board.emoji.EmojiTextArea;

/** J17-J20 with the default settings; the game starts with a recent-emoji list a previous run left. */
class EmojiChatTest extends ConsoleTestBase {
    /**
     * Matches text shaped like a key under "board."; the lookbehind skips a match that follows a
     * letter, digit, '_' or '.', so only a key standing on its own counts.
     */
    private static final Pattern KEY = Pattern.compile("(?<![\\w.])board\\.[a-z_]+\\.[a-z0-9_.]+");
    private static Path recent;

    /** Runs after @TempDir is set and before ConsoleTestBase starts the game. */
    @RegisterExtension
    static final BeforeAllCallback PREVIOUS_RUN = c -> {
        // The file the game reads its recent list from at start, so it has to exist before the
        // game does.
        recent = gameDir.resolve("board_expressions/recent_emojis.txt");
        Files.createDirectories(recent.getParent());
        // One entry, which the recent tab is expected to show first.
        Files.writeString(recent, "rocket\n");
    };

    static String g(String name) {
        // Expected strings use the registry's glyph, so they follow the registry instead of fixed
        // code points.
        return EmojiRegistry.get().find(name).glyph;
    }

    /** The newest chat line; '*' marks each character drawn in the emoji font. */
    static String newestLine() {
        // Index 0 is the newest line.
        return marked(game.minecraft().gui.getChat().standInTrimmedMessages().get(0).content());
    }

    private static String marked(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, style, cp) -> {
            // The mark goes before the code point, so a glyph reads as "*" followed by that glyph.
            if (EmojiRegistry.FONT.equals(style.getFont())) sb.append('*');
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }

    /** Renders the current screen; no text drawn may be a raw translation key. */
    private static String shown() {
        String s = run(":screen");
        assertFalse(KEY.matcher(s).find(), s);
        return s;
    }

    @Test
    void receivedLineShowsEmojiGlyphs() {
        run(":join Ann", ":as Ann hi 😀 :smile:");
        // Both the unicode emoji and the :smile: shortcode turn into glyphs; the spaces before
        // them stay unmarked.
        assertEquals("<Ann> hi *" + g("grinning_face") + " *" + g("smile"), newestLine());
    }

    @Test
    void sentGlyphsGoOutAsUnicodeAndAnOverlongLineStays() {
        run(":join Bo");
        // Outgoing glyphs become unicode again, the flag as its pair of regional indicators.
        assertTrue(run("hi " + g("grinning_face") + g("flag_united_states")).contains("[to Bo] <Dev> hi 😀🇺🇸"));
        // 254 characters typed, 258 once each flag glyph is its two regional indicators
        String out = run("a".repeat(250) + g("flag_united_states").repeat(2));
        // 258 is over the chat limit of 256, so nothing reaches Bo.
        assertFalse(out.contains("[to Bo]"), out);
        assertTrue(out.contains("[chat] That message is too long to send once its emoji are converted."), out);
    }

    @Test
    void chatEmojiWindowInsertsAndKeepsTheRecentList() throws Exception {
        run(":chat hi ", ":click 605 345", ":click 404 136");          // emoji button, recent tab
        assertTrue(shown().contains(",161 " + g("rocket")));             // the list the last run left
        run(":click 452 136", ":click 407 165");                          // "People & Body", its first emoji
        run(":click 420 108", ":type piz", ":click 407 165");             // search, the only result
        assertTrue(shown().contains("4,348 hi " + g("thumbs_up") + g("pizza")));
        // Newest pick first: pizza was picked after thumbs_up; the rocket left by the previous run
        // may follow.
        assertEquals(List.of("pizza", "thumbs_up"), Files.readAllLines(recent).subList(0, 2));

        // the chat box draws typed glyphs in the emoji font
        EditBox input = (EditBox) screen().getFocused();
        @SuppressWarnings("unchecked")
        var format = (BiFunction<String, Integer, FormattedCharSequence>)
                ObfuscationReflectionHelper.findField(EditBox.class, "formatter").get(input);
        assertEquals("a*" + g("pizza"), marked(format.apply("a" + g("pizza"), 0)));
        run(":click 605 345", ":esc");                                    // the window stays open across chats otherwise
    }

    @Test
    void composerPanelsInsertIntoTheTextAreas() throws IOException {
        run("/board", ":click 470 15", ":type hi", ":click 620 54");     // new post, emoji button
        shown();
        run(":click 422 206", ":click 360 340");                          // grinning face, post
        // The post stores the unicode emoji, not the glyph.
        assertEquals("hi😀", FeedStorage.load(game.server().overworld()).get(0).text());

        run(":click 30 66", ":click 20 320", ":type ab", ":click 528 318"); // the post, compose bar, emoji button
        run(":click 360 128", ":type piz", ":click 356 178");             // search, pizza
        // "ab🍕" plus Enter and c is "ab🍕\nc"; Up lands after "a", Right after "b", Backspace
        // removes "b", leaving "a🍕\nc".
        run(":key 257", ":type c", ":key 265", ":key 262", ":key 259");   // Enter, c, Up, Right, Backspace
        shown();
        run(":click 590 318");
        assertEquals("a🍕\nc", CommentStorage.load(game.server().overworld()).get(0).text());

        // a row broken early at a space: Up from the longer row below and a click right of the
        // text both put the caret on that row, before its trailing space
        String word = "b".repeat(78);
        run(":click 20 320", ":type aaaa " + word, ":key 265", ":key 265", ":type X", ":click 300 316", ":type Y");
        assertEquals("aaaaXY " + word, ((EmojiTextArea) screen().getFocused()).getValue());
        run(":esc");
    }

    @Test
    void pickerScreenReturnsToTheChatWithThePicks() {
        // Opened directly with "hi " as the chat text it returns to.
        game.minecraft().setScreen(new EmojiPickerScreen("hi "));
        shown();
        run(":click 185 100", ":click 430 326");                          // grinning face, Done
        assertInstanceOf(ChatScreen.class, screen());
        // Unlike the chat window, the picker inserts the shortcode, not the glyph.
        assertTrue(shown().contains("4,348 hi :grinning_face:"));
        run(":esc");
    }

    @Test
    void everyScreenShowsTextRatherThanKeys() {
        run("/board");
        shown();
        run(":click 570 15", ":advancement a:b task Stone", ":move 120 92");  // profile
        shown();
        run(":click 240 92");                                              // titles
        shown();
        // A 40x30 green image dropped on the new post opens the crop screen.
        run("/board", ":click 470 15", ":drop " + png("i.png", 40, 30, 0xFF00FF00), ":move 130 340");
        shown();                                                           // crop
        run(":click 470 340", ":move 150 340");
        shown();                                                           // edit
        run(":click 240 340");
        shown();
        run(":esc", ":chat", ":click 625 345", ":move 100 90");            // stickers
        shown();
        run(":esc", ":click 605 345", ":move 452 136");                    // emoji window
        // A tab name shown as text proves the category labels are translated.
        assertTrue(shown().contains("People & Body"));
        run(":click 605 345", ":esc");
    }
}
