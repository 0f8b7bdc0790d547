package com.bririfen.sfxt;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Seletor de idioma do SFXT: cada opção é {código, nome na própria língua, flag}. */
final class Idioma {
    /**
     * nome() casts o[0] to Integer and o[1] to String, so new rows must keep the types {Integer,
     * String, Boolean}.
     */
    static final Object[][] OPCOES = {
        {1, "English", true}, {17, "Português (Brasil)", false}, {3, "Español", true},
        {2, "Français", true}, {4, "Deutsch", true}, {5, "Italiano", true},
        {8, "Русский", true}, {0, "日本語", true}
    };

    /** Idioma salvo em idioma.txt; sem ele, o código de Tr.codigoVita() */
    static int atual(Context c) {
        try {
            File f = new File(c.getFilesDir(), "idioma.txt");
            if (f.isFile())
                return Integer.parseInt(new String(
                        Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
        } catch (Exception ignored) { }
        // A missing, unreadable or non-numeric file falls back to this code.
        return Tr.codigoVita();
    }

    static void definir(Context c, int id) {
        // Write errors are swallowed, so a failed save just leaves the previous choice in effect.
        try { DriverCatalog.escrever(new File(c.getFilesDir(), "idioma.txt"),
                String.valueOf(id)); }
        catch (Exception ignored) { }
    }

    /** Tag de tradução por ID de idioma; vazio para os demais. */
    static String traducao(int id) {
        switch (id) {
        case 17: return "pt-BR";
        case 3: return "es";
        case 2: return "fr";
        case 4: return "de";
        case 5: return "it";
        // English (1), Japanese (0) and unknown IDs all give "".
        default: return "";
        }
    }

    static String nome(int id) {
        for (Object[] o : OPCOES) if ((Integer) o[0] == id) return (String) o[1];
        // An ID not in OPCOES is shown as English.
        return "English";
    }

    private Idioma() { }
}
