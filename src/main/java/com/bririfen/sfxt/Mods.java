/*
 * Manages mods as folders under mods/, with one state line per mod in mods/vitart_mods.txt. listar
 * finds mod folders through achar and contar, applies saved states from estados (missing means 1),
 * then runs calcularVagas to give each enabled mod slot 2 or 3 per fighter prefix. abrirVaga frees
 * a slot for one mod by demoting or disabling rivals. It saves each change through definir, which
 * rewrites the whole file and moves the changed id to the end; abrirVaga picks its victim by that
 * file order. instalarZip unpacks an uploaded zip into a new folder under mods/.
 */
package com.bririfen.sfxt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Mods em pastas dentro de mods/ e o estado de cada um em vitart_mods.txt. */
final class Mods {
    static final String ARQ = "vitart_mods.txt";

    /** Um mod: uma pasta com arquivos dentro de mods/. */
    static final class Mod {
        /**
         * This is also the key in the state file. It uses '/' separators and has no trailing
         * slash.
         */
        String id;            // caminho relativo de mods/ ("" = arquivos soltos em mods/)
        String nome;          // nome da pasta
        String grupo;         // caminho relativo da PASTA pai ("" se for da raiz)
        int estado;           // 0 = desligado, 1 = ligado, 2/3 = so aceita essa vaga
        /**
         * This mirrors estado != 0. listar and abrirVaga keep the two in step.
         */
        boolean ligado;
        int vaga;             // deriva: vaga que este mod ocupa hoje (0 = nao ocupa)
        int arquivos;         // arquivos direto na pasta
        /**
         * These are the sorted, uppercase six-character prefixes from contar, joined by ", ".
         * calcularVagas builds lutadores from them.
         */
        String alvos;
        String lutadores = ""; // prefixos de 3 letras dos alvos

    }

    /** Distribui as vagas 2 e 3 por lutador: primeiro os mods com vaga fixa, depois os demais. */
    static void calcularVagas(List<Mod> mods) {
        // ocupado maps each fighter prefix to the slots already taken. Within a pass, list order
        // decides, and that is the sorted path order from achar.
        Map<String, Set<Integer>> ocupado = new HashMap<>();
        List<Mod> ativos = new ArrayList<>();   // so ligados participam
        for (Mod m : mods) {
            m.vaga = 0;
            TreeSet<String> prefixos = new TreeSet<>();// ordem fixa para calculo
            // An empty alvos splits to [""], which the length check drops. "ABC_01" yields "ABC".
            for (String c : m.alvos.split(", ")) {
                if (c.length() >= 3) {
                    prefixos.add(c.substring(0, 3));
                }
            }
            m.lutadores = String.join(", ", prefixos);
            if (m.estado != 0) {
                ativos.add(m);
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            for (Mod m : ativos) {
                // Pass 0 takes only estado 2 or 3, and pass 1 takes estado 1, so fixed-slot mods
                // claim first.
                if ((m.estado > 1) != (pass == 0)) {
                    continue;
                }
                if (m.lutadores.isEmpty()) {
                    continue;
                }
                int deriv = 0;
                for (String lutador : m.lutadores.split(", ")) {
                    Set<Integer> o = ocupado.computeIfAbsent(lutador, k -> new HashSet<>());
                    int achou = 0;
                    for (int v : new int[]{2, 3}) {
                        // estado 1 tries 2, then 3. estado 2 or 3 accepts only that slot. Example:
                        // three estado-1 mods on "ABC" get 2, 3 and 0.
                        if ((m.estado <= 1 || v == m.estado) && !o.contains(v)) {
                            achou = v;
                            break;
                        }
                    }
                    // A prefix with no free slot reserves nothing, but the mod still keeps any
                    // slots it won on other prefixes.
                    if (achou != 0) {
                        o.add(achou);
                    }
                    // vaga becomes the first non-zero slot across the prefixes in alphabetical
                    // order. It is 0 only if no prefix got one.
                    if (deriv == 0) {
                        deriv = achou;// derivado = 1o lutador
                    }
                }
                m.vaga = deriv;
            }
        }
    }

    static File pasta(File raiz) {
        return new File(raiz, "mods");
    }

    /** Varre mods/ e aplica o estado salvo de cada mod. */
    static List<Mod> listar(File raiz) {
        List<Mod> mods = new ArrayList<>();
        File pasta = pasta(raiz);
        if (!pasta.isDirectory()) {
            return mods;      // sem mods/: lista vazia
        }
        // Saved ids with no matching folder are ignored. Folders with no saved line default to
        // enabled.
        Map<String, Integer> estados = estados(raiz);
        achar(pasta, pasta, mods);
        for (Mod m : mods) {
            Integer e = estados.get(m.id);
            m.estado = e != null ? e : 1;
            m.ligado = m.estado != 0;
        }
        calcularVagas(mods);
        return mods;
    }

    /** Pasta com arquivo direto = mod (nao sonda subpastas). */
    private static void achar(File raiz, File dir, List<Mod> mods) {
        // A folder that directly holds a regular file (other than the state file) becomes one mod,
        // and its subfolders are not scanned. Otherwise the method recurses into each subfolder.
        // Sorting fixes the order, and with it the slot priority.
        File[] filhos = dir.listFiles();
        if (filhos == null) {
            return;
        }
        Arrays.sort(filhos);
        boolean temArquivo = false;
        for (File f : filhos) {
            if (f.isFile() && !f.getName().equals(ARQ)) {
                temArquivo = true;
            }
        }
        if (temArquivo) {
            Mod m = new Mod();
            // URI relativize gives a '/'-separated path ending in '/' for directories.
            m.id = raiz.toURI().relativize(dir.toURI()).getPath();
            if (m.id.endsWith("/")) {
                m.id = m.id.substring(0, m.id.length() - 1);
            }
            int i = m.id.lastIndexOf('/');
            // Example: "street/ken" gives nome "ken" and grupo "street".
            m.nome = i >= 0 ? m.id.substring(i + 1) : m.id;
            m.grupo = i < 0 ? "" : m.id.substring(0, i);
            TreeSet<String> alvos = new TreeSet<>();
            m.arquivos = contar(dir, alvos);
            StringBuilder sb = new StringBuilder();
            for (String t : alvos) {
                sb.append(sb.length() > 0 ? ", " : "").append(t);
            }
            m.alvos = sb.toString();
            mods.add(m);
            return;
        }
        for (File f : filhos) {
            if (f.isDirectory()) {
                achar(raiz, f, mods);
            }
        }
    }

    /** Conta os arquivos (nao pastas nem o de estados) e junta os prefixos de 6 caracteres no formato XXX_YY. */
    private static int contar(File dir, TreeSet<String> alvos) {
        File[] filhos = dir.listFiles();
        if (filhos == null) {
            return 0;
        }
        int n = 0;
        for (File f : filhos) {
            if (f.isDirectory() || f.getName().equals(ARQ)) {
                continue;
            }
            n++;
            String nm = f.getName();
            // Example: "abc_01.dds" gives "ABC_01". "ab_cd" is too short and adds nothing.
            if (nm.length() >= 6 && nm.charAt(3) == '_' && Character.isLetterOrDigit(nm.charAt(4)) && Character.isLetterOrDigit(nm.charAt(5))) {
                alvos.add(nm.substring(0, 6).toUpperCase(Locale.ROOT));
            }
        }
        return n;
    }

    // ---- estado no vitart_mods.txt ----
    /** Le "N id" linha a linha (N de 0 a 3). */
    static Map<String, Integer> estados(File raiz) {
        // LinkedHashMap keeps the file order, which definir preserves and abrirVaga ranks by.
        Map<String, Integer> mapa = new LinkedHashMap<>();
        File f = new File(pasta(raiz), ARQ);
        if (f.isFile()) {
            try {
                String txt = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                for (String linha : txt.split("\r?\n")) {
                    // A line needs a digit 0–3, a space and a non-empty id. A repeated id takes
                    // the later value but keeps its first position. A read error leaves the map
                    // empty, so every mod defaults to enabled.
                    if (linha.length() > 2 && linha.charAt(0) >= '0' && linha.charAt(0) <= '3' && linha.charAt(1) == ' ') {
                        mapa.put(linha.substring(2), linha.charAt(0) - '0');
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return mapa;
    }

    /** Libera vaga para o mod desligando (ou rebaixando) os mods que disputam os mesmos lutadores. Devolve os nomes desligados. */
    static List<String> abrirVaga(File raiz, List<Mod> mods, Mod novo) {
        List<String> cortados = new ArrayList<>();
        // The method returns at once when novo is disabled, already holds a slot, or has no
        // prefixes. Each round removes at most one rival, with up to four rounds.
        calcularVagas(mods);
        for (int g = 0; g < 4 && novo.estado != 0; g++) {
            if (novo.vaga != 0 || novo.lutadores.isEmpty()) {
                return cortados;
            }
            // File order is reread each round because definir has just moved the changed id to the
            // end.
            List<String> ordem = new ArrayList<>(estados(raiz).keySet());
            Set<String> doNovo = new HashSet<>(Arrays.asList(novo.lutadores.split(", ")));
            Mod alvo = null;
            int melhor = Integer.MAX_VALUE;
            for (Mod m : mods) {
                // A candidate is another enabled mod that holds a slot. When novo is fixed to 2 or
                // 3, only mods holding that same slot count.
                if (m == novo || m.estado == 0 || m.vaga == 0 || novo.estado > 1 && m.vaga != novo.estado) {
                    continue;
                }
                boolean toca = false;
                for (String n : m.lutadores.split(", ")) {
                    if (doNovo.contains(n)) {
                        toca = true;
                    }
                }
                if (!toca) {
                    continue;     // sem lutador em comum, cortar nao acha vaga
                }
                // indexOf gives -1 for a mod with no saved line, so it ranks before every listed
                // mod. Among listed mods, the earliest line wins.
                int pos = ordem.indexOf(m.id);
                if (alvo == null || pos < melhor) {
                    alvo = m;
                    melhor = pos;
                }
            }
            if (alvo == null) { // nada a cortar
                return cortados;
            }
            if (alvo.estado > 1) {// tenta rebaixar para 1 antes de desligar
                int antes = alvo.estado;
                alvo.estado = 1;
                calcularVagas(mods);
                // The demotion is kept only if both mods end up with a slot. Otherwise the old
                // estado and slots are restored before disabling.
                if (alvo.vaga != 0 && novo.vaga != 0) {
                    definir(raiz, alvo.id, 1);
                    return cortados;
                }
                alvo.estado = antes;
                calcularVagas(mods);
            }
            alvo.estado = 0;
            alvo.ligado = false;
            // This saves 0, which moves the id to the end of the file, and records the folder name
            // for the caller.
            definir(raiz, alvo.id, 0);
            cortados.add(alvo.nome);
            calcularVagas(mods);
        }
        return cortados;
    }

    static void definir(File raiz, String id, int estado) {
        // The file is reread so that changes already saved are kept. The whole file is then
        // rewritten as "N id" lines. Write errors are ignored.
        Map<String, Integer> m = estados(raiz);
        m.remove(id);
        m.put(id, estado);// remove+put joga pro fim
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : m.entrySet()) {
            sb.append(e.getValue()).append(' ').append(e.getKey()).append('\n');
        }
        File pasta = pasta(raiz);
        pasta.mkdirs();
        try (OutputStream os = new FileOutputStream(new File(pasta, ARQ))) {
            os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /** Extrai um .zip do stream em uma PASTA nova com o nome do arquivo. */
    static String instalarZip(File raiz, InputStream entrada, String nomeOriginal) throws Exception {
        String nome = nomeOriginal != null ? nomeOriginal : "mod";
        // Drops everything up to the last '/' or ':'. For example, "a/b:pack.zip" becomes
        // "pack.zip".
        int s = Math.max(nome.lastIndexOf('/'), nome.lastIndexOf(':'));
        if (s >= 0) {
            nome = nome.substring(s + 1);
        }
        String low = nome.toLowerCase(Locale.ROOT);
        if (low.endsWith(".7z") || low.endsWith(".rar")) {
            throw new Exception(Tr.t("o celular só abre .zip; extraia no PC e copie a pasta para ") + "mods/");
        }
        String base = low.endsWith(".zip") ? nome.substring(0, nome.length() - 4) : nome;
        // Replaces characters not allowed in Windows file names with '_'.
        base = base.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        if (base.isEmpty()) {
            base = "mod";
        }
        File destino = new File(pasta(raiz), base);
        int n = 2;
        // Example: "pack", then "pack (2)", then "pack (3)".
        while (destino.exists()) {   // nao sobrescreve o anterior
            destino = new File(pasta(raiz), base + " (" + n++ + ")");
        }
        // The trailing separator stops a sibling such as "pack (2)" from counting as inside
        // "pack". Any entry that resolves outside the folder aborts the whole install.
        String raizDest = destino.getCanonicalPath() + File.separator;
        int arquivos = 0;
        byte[] buf = new byte[65536];
        try (ZipInputStream zin = new ZipInputStream(entrada)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File saida = new File(destino, e.getName());
                if (!saida.getCanonicalPath().startsWith(raizDest)) {
                    throw new Exception(Tr.t("zip com caminho fora da pasta"));
                }
                if (e.isDirectory()) {
                    saida.mkdirs();
                    continue;
                }
                saida.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(saida)) {
                    int r;
                    while ((r = zin.read(buf)) > 0) {
                        os.write(buf, 0, r);
                    }
                }
                arquivos++;
            }
        } catch (Exception x) {
            // This covers every failure, including the path check above, before the exception is
            // rethrown.
            Drivers.apagar(destino);   // o que saiu pela metade não fica como mod
            throw x;
        }
        // A zip that holds only directory entries also counts as empty here. The returned name may
        // carry the " (n)" suffix.
        if (arquivos == 0) {
            throw new Exception(Tr.t("zip vazio"));
        }
        return destino.getName();
    }
}
