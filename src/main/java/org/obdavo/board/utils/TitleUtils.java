/*
 * Builds the list of titles the client player can choose: a fixed "none" entry first, then one
 * entry for each finished advancement that has display info, flagged when its type is CHALLENGE.
 * formatTitle turns a title name into a colored, bracketed suffix string.
 */
package org.obdavo.board.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class TitleUtils {

    public record TitleEntry(String id, String displayName, boolean isChallenge) {}

    /**
     * Obtiene una lista de todos los títulos desbloqueados por completar Logros o Desafíos en el servidor.
     */
    public static List<TitleEntry> getUnlockedTitles() {
        List<TitleEntry> titles = new ArrayList<>();
        
        // Opción por defecto de no tener título
        titles.add(new TitleEntry("none", "Sin Título", false));

        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Without a server connection there are no advancements to read, so only the "none" entry
        // is returned.
        if (connection == null) return titles;

        ClientAdvancements advManager = connection.getAdvancements();
        
        try {
            // Acceso al campo privado 'progress' en ClientAdvancements para obtener los logros cargados
            Field progressField = ClientAdvancements.class.getDeclaredField("progress");
            // ClientAdvancements keeps its progress map private, so it is read through reflection;
            // if the field cannot be found or read, the catch below leaves the list with whatever
            // it already holds.
            progressField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<AdvancementHolder, AdvancementProgress> progressMap = (Map<AdvancementHolder, AdvancementProgress>) progressField.get(advManager);

            if (progressMap != null) {
                // Titles after "none" follow this map's iteration order, not any sort.
                for (Map.Entry<AdvancementHolder, AdvancementProgress> entry : progressMap.entrySet()) {
                    AdvancementHolder holder = entry.getKey();
                    AdvancementProgress progress = entry.getValue();

                    if (progress != null && progress.isDone()) {
                        // Advancements without a display have no title to show and are skipped.
                        DisplayInfo display = holder.value().display().orElse(null);
                        if (display != null) {
                            // The id is the advancement's resource location string, for example
                            // "minecraft:story/mine_stone".
                            String id = holder.id().toString();
                            String name = display.getTitle().getString();
                            // Only CHALLENGE is flagged; every other advancement type yields
                            // false.
                            boolean isChallenge = display.getType() == AdvancementType.CHALLENGE;
                            titles.add(new TitleEntry(id, name, isChallenge));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The error is only printed, and the caller still gets a list.
            e.printStackTrace();
        }

        return titles;
    }

    /**
     * Formatea el nombre del título con colores particulares según su tipo.
     */
    public static String formatTitle(String titleName, boolean isChallenge) {
        // Null, blank, or any casing of "none" yields an empty string, so nothing is appended.
        if (titleName == null || titleName.trim().isEmpty() || titleName.equalsIgnoreCase("none")) {
            return "";
        }
        // Desafío: Púrpura (§d), Logro normal: Verde (§a)
        String color = isChallenge ? "§d" : "§a";
        // Example: formatTitle("Stone Age", true) returns " §d[Stone Age]"; the leading space
        // separates it from whatever text it is appended to.
        return " " + color + "[" + titleName + "]";
    }
}
