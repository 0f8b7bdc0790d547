package com.bririfen.sfxt;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Onde fica a pasta do jogo.
 *
 * A pasta tem dentro o jogo, em "game/PCSE00005", e as partes "shaders"
 * e "data". Ela vale quando está completa; senão, procura-se outra com
 * nome parecido nos lugares mais comuns do aparelho.
 */
final class Pastas {
    /** Nome da pasta do jogo. */
    static final String NOME = "Street Fighter X Tekken";

    private static String escolhida;    // a pasta escolhida pelo usuário, se houve

    // Guarda a pasta escolhida nas preferências.
    static void guardar(Context ctx, String caminho) {
        escolhida = caminho;
        // The field is set before the write, so raiz() sees the new choice at once; apply() stores
        // it to preferences in the background.
        ctx.getSharedPreferences("pasta", Context.MODE_PRIVATE).edit().putString("raiz", caminho).apply();
    }

    /**
     * This must run before raiz() for a saved choice to count. A missing key leaves the choice
     * null.
     */
    static void carregar(Context ctx) {
        escolhida = ctx.getSharedPreferences("pasta", Context.MODE_PRIVATE).getString("raiz", null);
    }

    /** A pasta do jogo: a escolhida pelo usuário se está completa, senão a mais provável; nunca nula. */
    static File raiz() {
        if (escolhida != null) {
            File f = new File(escolhida);
            if (completa(f)) return f;
        }
        File padrao = new File(Environment.getExternalStorageDirectory(), NOME);
        if (completa(padrao)) return padrao;
        // a pasta padrão não serve: procura uma com nome parecido nos lugares comuns
        File parcial = null;
        for (File base : bases()) {
            File[] filhos = base.listFiles(File::isDirectory);
            if (filhos == null) continue;
            for (File f : filhos) {
                if (!pareceONome(f.getName())) continue;
                if (completa(f)) return f;
                // This also finds a wrapper folder, such as "sfxt/Street Fighter X Tekken". The
                // inner folder must also have a matching name.
                File[] net = f.listFiles(File::isDirectory);     // um nível abaixo
                if (net != null) for (File n : net)
                    if (pareceONome(n.getName()) && completa(n)) return n;
                // Only the first matching folder, in base order, is kept as the fallback.
                if (parcial == null) parcial = f;    // a primeira com nome parecido, mesmo incompleta
            }
        }
        // An incomplete user choice still wins over a similarly named folder and over the default.
        // This only happens when no complete folder was found anywhere.
        if (escolhida != null) return new File(escolhida);
        if (parcial != null) return parcial;
        return padrao;                           // nada achado: fica a padrão
    }

    /** Lugares onde procurar a pasta do jogo. */
    private static List<File> bases() {
        List<File> bases = new ArrayList<>();
        bases.add(Environment.getExternalStorageDirectory());
        bases.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        bases.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        // volumes montados sob /storage, menos "emulated" e "self"
        File[] storage = new File("/storage").listFiles(File::isDirectory);
        if (storage != null) for (File s : storage) {
            String n = s.getName();
            // Bases are searched in list order, so the device storage and its Downloads and
            // Documents folders win over other volumes.
            if (n.equals("emulated") || n.equals("self")) continue;
            bases.add(s);                            // a raiz do volume
            bases.add(new File(s, Environment.DIRECTORY_DOWNLOADS));
        }
        return bases;
    }

    /** Se o nome da pasta parece com o do jogo. */
    private static boolean pareceONome(String nome) {
        // Locale.ROOT keeps the comparison independent of the device language.
        String n = nome.toLowerCase(Locale.ROOT);
        return n.startsWith("street fighter x tekken") || n.startsWith("street_fighter_x_tekken")
                || n.startsWith("streetfighterxtekken") || n.startsWith("sfxt");
    }

    /** A pasta interna do jogo. */
    static File jogo(File raiz) { return new File(raiz, "game/PCSE00005"); }

    /** A pasta do jogo tem tudo o que precisa? */
    static boolean completa(File pasta) { return faltando(pasta) == null; }

    /**
     * O que falta para a pasta estar completa, ou null se está pronta.
     */
    static String faltando(File pasta) {
        if (!pasta.isDirectory()) return Tr.t("a pasta ") + NOME;
        File game = jogo(pasta);
        // basta "eboot.bin" ou a pasta "exec"
        if (!new File(game, "eboot.bin").isFile() && !new File(game, "exec").isDirectory())
            return "game/PCSE00005";
        if (!new File(pasta, "shaders").isDirectory()) return "shaders";
        if (!new File(pasta, "data").isDirectory()) return "data";
        return null;
    }

    /** O caminho real de um id de árvore no formato "volume:caminho". */
    static String caminhoDaArvore(String arvore) {
        int dois = arvore.indexOf(':');
        String volume  = dois < 0 ? arvore : arvore.substring(0, dois);
        String interno = dois < 0 ? ""     : arvore.substring(dois + 1);
        // "primary" matches in any case. An id without ':' gives the volume root, e.g.
        // "primary:Jogos/SFXT" -> external storage + "/Jogos/SFXT" and "1234-ABCD" ->
        // "/storage/1234-ABCD".
        String base = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getPath()
                : "/storage/" + volume;                       // outro volume, como um cartão SD
        return interno.isEmpty() ? base : base + "/" + interno;
    }

    private Pastas() {}
}
