/*
 * Runs the mod's client–server traffic for a shared message board: it registers every payload type
 * and, on the server, turns client requests into storage reads and writes. Most server handlers
 * defer their work to the server thread, load the feed, comment or profile stores, write any
 * change back, and then reply to the requester or rebroadcast to every online player. Posting,
 * reacting and commenting all end by rebuilding the full feed, enriched with comment counts and
 * author avatars, and sending it to everyone. Sticker payloads are only routed here and are
 * handled by the sticker classes, which also decide when a sticker comment is finally stored.
 */
package org.obdavo.board.Network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.DirectionalPayloadHandler;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.obdavo.board.Data.Comment;
import org.obdavo.board.Data.CommentStorage;
import org.obdavo.board.Data.FeedEntry;
import org.obdavo.board.Data.FeedStorage;
import org.obdavo.board.Data.ImageStorage;
import org.obdavo.board.Data.ProfileStorage;
import org.obdavo.board.Data.UserProfile;
import org.obdavo.board.sticker.ServerStickerHandler;
import org.obdavo.board.sticker.StickerClientHandlers;

@EventBusSubscriber(modid = "board")
public class Network {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The channel is registered under the "board" namespace with version "2", so both sides
        // must register the same version string for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar("board").versioned("2");

        // Client-to-server handlers are listed first; each one calls a private method below, and
        // that method queues its real work with enqueueWork.
        registrar.playToServer(C2SInputPayload.TYPE, C2SInputPayload.STREAM_CODEC, (payload, context) -> handleC2SInput(payload, context));
        registrar.playToServer(C2SRequestFeedPayload.TYPE, C2SRequestFeedPayload.STREAM_CODEC, (payload, context) -> handleC2SRequestFeed(payload, context));
        registrar.playToServer(C2SRequestImagePayload.TYPE, C2SRequestImagePayload.STREAM_CODEC, (payload, context) -> handleC2SRequestImage(payload, context));
        registrar.playToServer(C2SRequestProfilePayload.TYPE, C2SRequestProfilePayload.STREAM_CODEC, (payload, context) -> handleC2SRequestProfile(payload, context));
        registrar.playToServer(C2SRequestEntryPayload.TYPE, C2SRequestEntryPayload.STREAM_CODEC, (payload, context) -> handleC2SRequestEntry(payload, context));
        registrar.playToServer(C2SImageChunkPayload.TYPE, C2SImageChunkPayload.STREAM_CODEC, (payload, context) -> handleC2SImageChunk(payload, context));
        registrar.playToServer(C2SSaveProfilePayload.TYPE, C2SSaveProfilePayload.STREAM_CODEC, (payload, context) -> handleC2SSaveProfile(payload, context));
        registrar.playToServer(C2SToggleReactionPayload.TYPE, C2SToggleReactionPayload.STREAM_CODEC, (payload, context) -> handleC2SToggleReaction(payload, context));
        registrar.playToServer(C2SRequestPlayerListPayload.TYPE, C2SRequestPlayerListPayload.STREAM_CODEC, (payload, context) -> handleC2SRequestPlayerList(payload, context));
        registrar.playToServer(C2SRequestCommentsPayload.TYPE, C2SRequestCommentsPayload.STREAM_CODEC, (payload, context) -> handleC2SRequestComments(payload, context));
        registrar.playToServer(C2SPostCommentPayload.TYPE, C2SPostCommentPayload.STREAM_CODEC, (payload, context) -> handleC2SPostComment(payload, context));
        registrar.playToServer(C2SToggleCommentReactionPayload.TYPE, C2SToggleCommentReactionPayload.STREAM_CODEC, (payload, context) -> handleC2SToggleCommentReaction(payload, context));
        registrar.playToServer(C2SRequestNotesPayload.TYPE, C2SRequestNotesPayload.STREAM_CODEC, (payload, context) -> handleC2SRequestNotes(payload, context));
        // Stickers
        registrar.playToServer(StickerSendPayload.TYPE, StickerSendPayload.CODEC, (payload, context) -> ServerStickerHandler.onSend(payload, context));
        registrar.playToServer(StickerRequestPayload.TYPE, StickerRequestPayload.CODEC, (payload, context) -> ServerStickerHandler.onRequest(payload, context));

        // Client-bound feed, profile, image, player-list, comment and note payloads are queued
        // onto the client thread before ClientHandlers touches client state.
        registrar.playToClient(S2CFeedSyncPayload.TYPE, S2CFeedSyncPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handleFeedSync(payload)));
        registrar.playToClient(S2CUpdateProfilePayload.TYPE, S2CUpdateProfilePayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handleProfileUpdate(payload)));
        registrar.playToClient(S2CImageChunkPayload.TYPE, S2CImageChunkPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handleImageChunk(payload)));
        registrar.playToClient(S2CPlayerListPayload.TYPE, S2CPlayerListPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handlePlayerList(payload)));
        registrar.playToClient(S2CCommentSyncPayload.TYPE, S2CCommentSyncPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handleCommentSync(payload)));
        registrar.playToClient(S2CNotesPayload.TYPE, S2CNotesPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientHandlers.handleNotes(payload)));
        registrar.playToClient(StickerNeedPayload.TYPE, StickerNeedPayload.CODEC, (payload, context) -> StickerClientHandlers.onNeed(payload, context));
        registrar.playToClient(StickerChatPayload.TYPE, StickerChatPayload.CODEC, (payload, context) -> StickerClientHandlers.onChat(payload, context));

        // Sticker chunks travel in both directions on one payload type; DirectionalPayloadHandler
        // takes the client handler first and the server handler second.
        registrar.playBidirectional(
                StickerChunkPayload.TYPE,
                StickerChunkPayload.CODEC,
                new DirectionalPayloadHandler<>(
                        (payload, context) -> StickerClientHandlers.onChunk(payload, context),
                        (payload, context) -> ServerStickerHandler.onChunk(payload, context)
                )
        );
    }

    private static void handleC2SInput(C2SInputPayload payload, IPayloadContext context) {
        // Storage and player state are only touched inside the queued task, not on the thread that
        // decoded the packet.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null || player.getServer() == null) return;

            try {
                UserProfile profile = ProfileStorage.load(player.serverLevel(), player.getUUID(), player.getName().getString());
                // A missing profile still allows the post, falling back to the title "none" and a
                // non-challenge post.
                String titleName = profile != null ? profile.titleName() : "none";
                boolean isChallenge = profile != null && profile.isChallenge();
                List<FeedEntry> entries = FeedStorage.load(player.serverLevel());
                // The new post is added at the end of the loaded list, which is why the feed
                // senders reverse the list to put the latest post first.
                entries.add(new FeedEntry(
                        payload.day(),
                        payload.text(),
                        player.getName().getString(),
                        payload.id(),
                        payload.imageId(),
                        titleName,
                        isChallenge,
                        player.getUUID()
                ));
                // The list is saved before the broadcast, because sendUpdatedFeedToAll reloads the
                // feed from storage rather than using this list.
                FeedStorage.save(player.serverLevel(), entries);
                sendUpdatedFeedToAll(player);

                if (player.getServer().getPlayerList() != null) {
                    MutableComponent prefix = Component.literal("THE BOARD ")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
                    MutableComponent message = prefix.append(
                            Component.translatable("board.chat.new_post", player.getName().getString())
                                    .withStyle(ChatFormatting.WHITE));
                    // The false argument sends the notice to normal chat instead of the action
                    // bar; clicking it runs /board through withBoardClickEvent.
                    player.getServer().getPlayerList().broadcastSystemMessage(withBoardClickEvent(message), false);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void handleC2SRequestFeed(C2SRequestFeedPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // Only the requesting player receives the feed, and the payload's contents are not
            // read.
            if (player != null) sendUpdatedFeed(player);
        });
    }

    private static void handleC2SRequestImage(C2SRequestImagePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            try {
                // Any exception while sending an image is printed and ignored, so a bad image id
                // leaves the client waiting with no reply.
                ImageStorage.sendImageToClient(payload.imageId(), player);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static void handleC2SRequestProfile(C2SRequestProfilePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) ProfileStorage.sendProfileSync(player, payload.targetUUID());
        });
    }

    private static void handleC2SRequestEntry(C2SRequestEntryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // An entry request is answered with the whole feed, the same as a feed request; the
            // payload's fields are not read.
            if (player != null) sendUpdatedFeed(player);
        });
    }

    private static void handleC2SImageChunk(C2SImageChunkPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // Each uploaded chunk goes to ImageStorage with its index and total count, and
                // reassembling the image is left to that class.
                ImageStorage.handleImageChunk(payload.imageId(), payload.chunkIndex(), payload.totalChunks(), payload.data(), player.serverLevel());
            }
        });
    }

    private static void handleC2SSaveProfile(C2SSaveProfilePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            UserProfile existing = ProfileStorage.load(player.serverLevel(), player.getUUID(), player.getName().getString());
            // UUID and name are taken from the stored profile, so a client can change its bio,
            // image, title, challenge flag and note but not its identity.
            UserProfile updated = new UserProfile(
                    existing.playerUUID(),
                    existing.playerName(),
                    payload.bio(),
                    payload.imageId(),
                    payload.titleName(),
                    payload.isChallenge(),
                    UserProfile.sanitizeNote(payload.note())
            );
            ProfileStorage.save(player.serverLevel(), updated);
            // The saved profile is synced back only to the player who saved it.
            ProfileStorage.sendProfileSync(player, player.getUUID());
        });
    }

    private static void handleC2SRequestNotes(C2SRequestNotesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            // A LinkedHashMap keeps the requested order in the reply; a repeated UUID overwrites
            // its earlier value without growing the map.
            Map<UUID, String> notes = new LinkedHashMap<>();
            for (UUID uuid : payload.uuids()) {
                // The loop stops once MAX distinct UUIDs are collected, so any further ids in the
                // request are ignored; repeats do not count toward the cap.
                if (notes.size() >= C2SRequestNotesPayload.MAX) break;
                // The name argument "?" is only what ProfileStorage is given for a profile with no
                // stored name.
                notes.put(uuid, ProfileStorage.load(player.serverLevel(), uuid, "?").note());
            }
            PacketDistributor.sendToPlayer(player, new S2CNotesPayload(notes));
        });
    }

    private static void handleC2SToggleReaction(C2SToggleReactionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            try {
                List<FeedEntry> entries = FeedStorage.load(player.serverLevel());
                List<FeedEntry> updatedEntries = new ArrayList<>();

                // Every entry is copied into a new list and only the one whose id matches is
                // replaced; if no id matches, the unchanged list is still saved and rebroadcast.
                for (FeedEntry entry : entries) {
                    if (entry.id().equals(payload.entryId())) {
                        // The reaction sets are copied before being changed, so the original
                        // entry's sets are never modified.
                        Set<UUID> likes = new HashSet<>(entry.likes());
                        Set<UUID> dislikes = new HashSet<>(entry.dislikes());
                        UUID playerUUID = player.getUUID();

                        // A like toggles the player's like and clears any dislike; a dislike does
                        // the reverse. For example, a player who had disliked and now sends a like
                        // ends up in likes only; sending the like again leaves them in neither
                        // set.
                        if (payload.isLike()) {
                            if (likes.contains(playerUUID)) {
                                likes.remove(playerUUID);
                            } else {
                                likes.add(playerUUID);
                                dislikes.remove(playerUUID);
                            }
                        } else {
                            if (dislikes.contains(playerUUID)) {
                                dislikes.remove(playerUUID);
                            } else {
                                dislikes.add(playerUUID);
                                likes.remove(playerUUID);
                            }
                        }

                        // The rebuilt entry keeps every other field and takes the new sets, so a
                        // player who starts in at most one set is still in at most one set.
                        FeedEntry updatedEntry = new FeedEntry(
                                entry.day(),
                                entry.text(),
                                entry.playerName(),
                                entry.id(),
                                entry.imageId(),
                                entry.titleName(),
                                entry.isChallenge(),
                                likes,
                                dislikes,
                                entry.authorUUID()
                        );
                        updatedEntries.add(updatedEntry);
                    } else {
                        updatedEntries.add(entry);
                    }
                }

                FeedStorage.save(player.serverLevel(), updatedEntries);
                sendUpdatedFeedToAll(player);

            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void handleC2SRequestPlayerList(C2SRequestPlayerListPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer requester = (ServerPlayer) context.player();
            if (requester == null || requester.getServer() == null || requester.getServer().getPlayerList() == null) return;
            
            // One profile is loaded for each online player on every request, and the reply lists
            // only players who are online now.
            List<S2CPlayerListPayload.PlayerEntry> players = requester.getServer().getPlayerList().getPlayers().stream()
                    .map(p -> {
                        UserProfile profile = ProfileStorage.load(p.serverLevel(), p.getUUID(), p.getName().getString());
                        // A profile with no image is sent as "none" instead of null.
                        String imageId = profile.profileImageId() != null ? profile.profileImageId() : "none";
                        return new S2CPlayerListPayload.PlayerEntry(p.getUUID(), p.getName().getString(), profile.titleName(), imageId, profile.isChallenge());
                    })
                    .collect(Collectors.toList());
            
            PacketDistributor.sendToPlayer(requester, new S2CPlayerListPayload(players));
        });
    }

    // ==================== COMENTARIOS ====================

    private static void handleC2SRequestComments(C2SRequestCommentsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            try {
                // Only the comments for the requested entry are sent, each with its author's
                // current profile image attached.
                List<Comment> comments = withCommentAvatars(player.serverLevel(),
                        CommentStorage.getForEntry(player.serverLevel(), payload.entryId()));
                PacketDistributor.sendToPlayer(player, new S2CCommentSyncPayload(payload.entryId(), comments));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void handleC2SPostComment(C2SPostCommentPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null || player.getServer() == null) return;
            // Null text is treated as empty and surrounding spaces are trimmed, so text made only
            // of spaces counts as empty.
            String text = payload.text() == null ? "" : payload.text().trim();
            // A null or empty sticker id becomes "none", the same marker a plain-text comment is
            // stored with.
            String stickerId = payload.stickerId() == null || payload.stickerId().isEmpty() ? "none" : payload.stickerId();
            boolean hasSticker = !"none".equals(stickerId);
            // A comment with no text and no sticker is dropped with no reply to the client.
            if (text.isEmpty() && !hasSticker) return;

            if (!hasSticker) {
                // A text-only comment is stored right away with the sticker id "none".
                finishPostComment(player, payload.entryId(), payload.commentId(), payload.parentId(), text, "none");
                return;
            }

            // Sticker comments are posted from the sticker handler's callback.
            ServerStickerHandler.useSticker(player, stickerId, p ->
                    finishPostComment(p, payload.entryId(), payload.commentId(), payload.parentId(), text, stickerId));
        });
    }

    private static void finishPostComment(ServerPlayer player, UUID entryId, UUID commentId, UUID parentId,
                                          String text, String stickerId) {
        // This is checked again because the sticker path may call in later than the original
        // request.
        if (player.getServer() == null) return;
        try {
            List<Comment> comments = CommentStorage.load(player.serverLevel());
            // One in-game day is 24000 ticks of day time, so a day time of 50000 gives day 2.
            long worldDay = player.serverLevel().getDayTime() / 24000L;
            // The comment id and parent id are taken from the client as sent.
            comments.add(new Comment(commentId, entryId, parentId, player.getUUID(),
                    player.getName().getString(), text, worldDay, stickerId));
            CommentStorage.save(player.serverLevel(), comments);
            // After saving, all players get the entry's comment list, then the full feed for the
            // new count, then targeted chat notices, in that order.
            broadcastCommentSync(player, entryId);
            broadcastCommentCountUpdate(player);
            notifyCommentActivity(player, entryId, parentId, commentId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void handleC2SToggleCommentReaction(C2SToggleCommentReactionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            try {
                List<Comment> comments = CommentStorage.load(player.serverLevel());
                List<Comment> updated = new ArrayList<>();
                // This stays null when no comment matches; the unchanged list is still saved, but
                // no sync is sent.
                UUID affectedEntryId = null;
                for (Comment comment : comments) {
                    if (comment.id().equals(payload.commentId())) {
                        affectedEntryId = comment.entryId();
                        Set<UUID> likes = new HashSet<>(comment.likes());
                        Set<UUID> dislikes = new HashSet<>(comment.dislikes());
                        UUID playerUUID = player.getUUID();
                        // Same toggle rules as post reactions: choosing one reaction clears the
                        // other, and choosing the same one again removes it.
                        if (payload.isLike()) {
                            if (likes.contains(playerUUID)) {
                                likes.remove(playerUUID);
                            } else {
                                likes.add(playerUUID);
                                dislikes.remove(playerUUID);
                            }
                        } else {
                            if (dislikes.contains(playerUUID)) {
                                dislikes.remove(playerUUID);
                            } else {
                                dislikes.add(playerUUID);
                                likes.remove(playerUUID);
                            }
                        }
                        // The comment is rebuilt through withReactions with the copied sets, so
                        // the loaded comment is not changed in place.
                        updated.add(comment.withReactions(likes, dislikes));
                    } else {
                        updated.add(comment);
                    }
                }
                CommentStorage.save(player.serverLevel(), updated);
                // Only clients' views of the comment's parent entry are refreshed; the feed is not
                // resent, since comment counts do not change.
                if (affectedEntryId != null) broadcastCommentSync(player, affectedEntryId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static void sendUpdatedFeed(ServerPlayer player) {
        if (player == null) return;
        try {
            // The reverse is done on a copy, so the order kept in storage is untouched.
            List<FeedEntry> entries = new ArrayList<>(FeedStorage.load(player.serverLevel()));
            Collections.reverse(entries);
            entries = withFeedMetadata(player.serverLevel(), entries);
            // The flag passed here is true, unlike the broadcast version, which passes false for
            // the same kind of payload.
            PacketDistributor.sendToPlayer(player, new S2CFeedSyncPayload(entries, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void sendUpdatedFeedToAll(ServerPlayer sourcePlayer) {
        // The source player is only used to reach the server, its level and the list of online
        // players.
        if (sourcePlayer == null || sourcePlayer.getServer() == null || sourcePlayer.getServer().getPlayerList() == null) return;
        try {
            List<FeedEntry> entries = new ArrayList<>(FeedStorage.load(sourcePlayer.serverLevel()));
            Collections.reverse(entries);
            entries = withFeedMetadata(sourcePlayer.serverLevel(), entries);
            // A single payload is built and sent to every online player, the source player
            // included.
            S2CFeedSyncPayload payload = new S2CFeedSyncPayload(entries, false);
            for (ServerPlayer p : sourcePlayer.getServer().getPlayerList().getPlayers()) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static List<FeedEntry> withFeedMetadata(ServerLevel level, List<FeedEntry> entries) throws IOException {
        // All comments are loaded once and counted per entry, rather than once for each entry.
        List<Comment> allComments = CommentStorage.load(level);
        Map<UUID, Integer> counts = new HashMap<>();
        // merge adds 1 for each comment; for example three comments on entry A and none on B give
        // A=3, and B is absent from the map until getOrDefault below turns it into 0.
        for (Comment c : allComments) counts.merge(c.entryId(), 1, Integer::sum);
        Map<UUID, String> avatarCache = new HashMap<>();
        List<FeedEntry> result = new ArrayList<>();
        for (FeedEntry entry : entries) {
            // The cache means one profile load per distinct author per call; an author whose image
            // id is null is not cached by computeIfAbsent and is loaded again on each of their
            // entries.
            String avatar = avatarCache.computeIfAbsent(entry.authorUUID(),
                    uuid -> ProfileStorage.load(level, uuid, entry.playerName()).profileImageId());
            // Entries are returned in the order given, each with its comment count and author
            // image applied.
            result.add(entry.withCommentCount(counts.getOrDefault(entry.id(), 0)).withAuthorImageId(avatar));
        }
        return result;
    }

    private static List<Comment> withCommentAvatars(ServerLevel level, List<Comment> comments) {
        Map<UUID, String> avatarCache = new HashMap<>();
        List<Comment> result = new ArrayList<>();
        for (Comment c : comments) {
            // The same per-call avatar cache as withFeedMetadata; the author name is only what
            // ProfileStorage is given for a profile it has no stored name for.
            String avatar = avatarCache.computeIfAbsent(c.authorUUID(),
                    uuid -> ProfileStorage.load(level, uuid, c.authorName()).profileImageId());
            result.add(c.withAuthorImageId(avatar));
        }
        return result;
    }

    private static void broadcastCommentSync(ServerPlayer sourcePlayer, UUID entryId) {
        // Returns with nothing sent when the server or its player list cannot be reached.
        if (sourcePlayer == null || sourcePlayer.getServer() == null || sourcePlayer.getServer().getPlayerList() == null) return;
        try {
            List<Comment> comments = withCommentAvatars(sourcePlayer.serverLevel(),
                    CommentStorage.getForEntry(sourcePlayer.serverLevel(), entryId));
            // All online players get the entry's full comment list, not just the new or changed
            // comment.
            S2CCommentSyncPayload payload = new S2CCommentSyncPayload(entryId, comments);
            for (ServerPlayer p : sourcePlayer.getServer().getPlayerList().getPlayers()) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void broadcastCommentCountUpdate(ServerPlayer sourcePlayer) {
        // Reuse the feed sync so every client updates comment counts.
        sendUpdatedFeedToAll(sourcePlayer);
    }

    /** Makes the message open the board when clicked. */
    private static Component withBoardClickEvent(MutableComponent message) {
        // Both the click and hover styles are added to the whole message, prefix included.
        return message.withStyle(style -> style
                .withClickEvent(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, "/board"))
                .withHoverEvent(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        Component.translatable("board.chat.click_hover").withStyle(ChatFormatting.YELLOW))));
    }

    /**
     * The translation arguments are passed as given, for example the commenter's name for the
     * new-comment and new-reply keys.
     */
    private static void sendBoardNotification(MinecraftServer server, UUID targetUUID, String translationKey, Object... args) {
        if (server.getPlayerList() == null) return;
        // Players are looked up by UUID among online players only; nothing is queued for offline
        // players.
        ServerPlayer target = server.getPlayerList().getPlayer(targetUUID);
        if (target == null) return; // only notify online players
        MutableComponent prefix = Component.literal("THE BOARD ")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        MutableComponent message = prefix.append(
                Component.translatable(translationKey, args).withStyle(ChatFormatting.WHITE));
        // Unlike the post notice in handleC2SInput, this message goes to one player only.
        target.sendSystemMessage(withBoardClickEvent(message));
    }

    /**
     * Sends at most two notices for a new comment: one to the post's author and one to the parent
     * comment's author.
     */
    private static void notifyCommentActivity(ServerPlayer commenter, UUID entryId, UUID parentId, UUID newCommentId) {
        if (commenter.getServer() == null) return;
        ServerLevel level = commenter.serverLevel();
        UUID commenterUUID = commenter.getUUID();
        try {
            FeedEntry entry = findEntry(level, entryId);
            // If the entry cannot be found, the owner is null and only the reply rule below can
            // send a notice.
            UUID entryOwner = entry != null ? entry.authorUUID() : null;

            // New comment on someone else's post -> notify the post owner.
            if (entryOwner != null && !entryOwner.equals(commenterUUID)) {
                sendBoardNotification(commenter.getServer(), entryOwner,
                        "board.chat.new_comment", commenter.getName().getString());
            }

            // New reply to someone else's comment -> notify the parent commenter.
            boolean isReply = parentId != null && !parentId.equals(Comment.ROOT);
            // A parent equal to Comment.ROOT or null marks a top-level comment, so no reply notice
            // is sent.
            if (isReply) {
                Comment parentComment = findCommentById(level, parentId);
                // The parent's author is skipped when they are the commenter or the post owner, so
                // nobody gets two notices for one comment. For example, if C replies to B's
                // comment on A's post, A gets new_comment and B gets new_reply; if C replies to
                // A's own comment there, A gets only new_comment.
                if (parentComment != null && !parentComment.authorUUID().equals(commenterUUID)
                        && !parentComment.authorUUID().equals(entryOwner)) {
                    sendBoardNotification(commenter.getServer(), parentComment.authorUUID(),
                            "board.chat.new_reply", commenter.getName().getString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the whole feed on each call and returns the first entry with a matching id, or null
     * if there is none.
     */
    private static FeedEntry findEntry(ServerLevel level, UUID entryId) throws IOException {
        for (FeedEntry entry : FeedStorage.load(level)) {
            if (entry.id().equals(entryId)) return entry;
        }
        return null;
    }

    /**
     * Reloads all comments on each call and returns the first one with a matching id, or null if
     * none matches.
     */
    private static Comment findCommentById(ServerLevel level, UUID commentId) throws IOException {
        for (Comment comment : CommentStorage.load(level)) {
            if (comment.id().equals(commentId)) return comment;
        }
        return null;
    }
}
