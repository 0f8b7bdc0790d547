/*
 * Reads a game's trophy sets from each TROPHY.TRP archive under its sce_sys/trophy folders, then
 * marks which trophies are won using that set's unlocked.txt list of ids. ler walks the folders
 * and lerConjunto parses the archive header and entry table. lerConjunto then pulls the chosen
 * text file and the PNG icons out through the byte-range helper, and ler sets the won flags
 * afterwards. zerar only moves unlocked.txt aside, so the next ler finds no file and reports
 * nothing won.
 */
package com.bririfen.sfxt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Leitor de troféus a partir do TROPHY.TRP de cada conjunto.
 *
 * TROPHY.TRP: cabeçalho big-endian de 64 bytes + tabela de entradas. Cada id
 * no unlocked.txt = troféu ganho. Ícones são PNGs no próprio TRP.
 *
 * A única escrita é o "zerar": renomear o unlocked.txt para
 * unlocked.txt.bak.
 */
final class Trofeus {
    private Trofeus() {}

    static final class Trofeu {
        int id;
        boolean oculto, ganho;
        char tipo;            // letra do atributo ttype; 'B' quando ausente
        Bitmap icone;
        String nome = "", detalhe = "";
    }

    static final class Conjunto {
        String npwr, titulo = "";
        Bitmap icone;
        final List<Trofeu> lista = new ArrayList<>();

        int ganhos() {
            int n = 0;
            for (Trofeu t : lista) if (t.ganho) n++;
            return n;
        }

        /**
         * Rounded share of won trophies, e.g. 3 of 7 gives round(42.86) = 43; an empty list
         * returns 0 instead of dividing by zero.
         */
        int porcento() {
            if (lista.isEmpty()) return 0;
            return Math.round(ganhos() * 100f / lista.size());
        }
    }

    /**
     * Lê os conjuntos de troféus de um jogo. Cada subpasta de
     * sce_sys/trophy é um conjunto. {@code idioma} escolhe o TROP_nn.SFM
     * que vale pros textos.
     */
    static List<Conjunto> ler(File jogo, int idioma) {
        final List<Conjunto> saida = new ArrayList<>();
        File[] pastas = new File(Pastas.jogo(jogo), "sce_sys/trophy")
                .listFiles(File::isDirectory);
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list.
        if (pastas == null) return saida;
        // Sorting by folder name keeps the order of sets stable between calls.
        Arrays.sort(pastas);
        for (File d : pastas) {
            try {
                // The folder name becomes the set's npwr, which also locates its unlocked.txt.
                Conjunto c = lerConjunto(new File(d, "TROPHY.TRP"), d.getName(), idioma);
                if (c == null) continue;
                final Set<Integer> ganhos = new HashSet<>();
                File unlocked = desbloqueados(jogo, c.npwr);
                if (unlocked.isFile())
                    for (String linha : Files.readAllLines(unlocked.toPath(), StandardCharsets.UTF_8))
                        try { ganhos.add(Integer.parseInt(linha.trim())); } catch (NumberFormatException ignored) {}
                for (Trofeu t : c.lista) t.ganho = ganhos.contains(t.id);
                saida.add(c);
            } catch (Exception ignored) {
                // conjunto ilegível: pula, não derruba a lista
            }
        }
        return saida;
    }

    static File desbloqueados(File jogo, String npwr) {
        return new File(jogo, "data/trophy/" + npwr + "/unlocked.txt");
    }

    /** "Resetar tudo": renomeia o unlocked.txt pra .bak (só renomeio, sem
     *  reescrever). */
    static boolean zerar(File jogo, String npwr) {
        File u = desbloqueados(jogo, npwr);
        File bak = new File(u.getPath() + ".bak");
        // A missing unlocked.txt counts as already reset and reports success.
        if (!u.isFile()) return true;       // nada ganho: já está zerado
        // An earlier .bak is removed first so it cannot block the rename; only the latest backup
        // survives.
        bak.delete();
        return u.renameTo(bak);
    }

    // ---- TRP -------------------------------------------------------

    private static Conjunto lerConjunto(File trp, String npwr, int idioma) throws Exception {
        if (!trp.isFile()) return null;
        try (RandomAccessFile f = new RandomAccessFile(trp, "r")) {
            byte[] h = new byte[64];
            f.readFully(h);
            // Files without the expected magic value at offset 0 are not read as archives.
            if (be32(h, 0) != 0xDCA24D00) return null;
            int n = be32(h, 16), tam = be32(h, 20);
            // Entries need at least 48 bytes because the two 64-bit fields at offsets 32 and 40
            // are read from each. The whole table must also fit in the file, e.g. 10 entries of 64
            // bytes need 704 bytes. The long cast keeps n * tam from overflowing int.
            if (n < 0 || tam < 48 || 64 + (long) n * tam > f.length()) return null;
            List<String> nomes = new ArrayList<>();
            List<long[]> locais = new ArrayList<>();
            byte[] e = new byte[tam];
            for (int i = 0; i < n; i++) {
                f.seek(64 + (long) i * tam);
                f.readFully(e);
                int z = 0;
                while (z < 32 && e[z] != 0) z++;
                nomes.add(new String(e, 0, z, StandardCharsets.US_ASCII));
                // Each slice is {offset, length}, read big-endian from bytes 32 and 40.
                locais.add(new long[]{be64(e, 32), be64(e, 40)});
            }

            // textos no idioma pedido; fallback no TROP.SFM
            int s = nomes.indexOf(String.format(Locale.US, "TROP_%02d.SFM", idioma));
            if (s < 0) s = nomes.indexOf("TROP.SFM");
            if (s < 0) return null;
            String xml = new String(ler(f, locais.get(s)), StandardCharsets.UTF_8);

            Conjunto c = new Conjunto();
            c.npwr = npwr;
            c.titulo = entre(xml, 0, "<title-name>", "</title-name>");
            int p = nomes.indexOf("ICON0.PNG");
            if (p >= 0) c.icone = png(ler(f, locais.get(p)), 256);

            // The XML is scanned by plain string search, not parsed; each opening tag starts one
            // trophy.
            int i = xml.indexOf("<trophy id=\"");
            while (i >= 0) {
                Trofeu t = new Trofeu();
                // 12 is the length of the search text, so ini points at the id's first character.
                int ini = i + 12;
                // A non-numeric id throws up to ler, which then skips the whole set.
                t.id = Integer.parseInt(xml.substring(ini, xml.indexOf('"', ini)).trim());
                String tag = xml.substring(i, xml.indexOf('>', i));
                int ti = tag.indexOf("ttype=\"");
                // Adding 7 skips past ttype=" to the first letter of its value.
                t.tipo = ti >= 0 ? tag.charAt(ti + 7) : 'B';
                t.oculto = tag.contains("hidden=\"yes\"");
                // Searching from i ties name and detail to this trophy's position in the text.
                t.nome = xmlTexto(entre(xml, i, "<name>", "</name>"));
                t.detalhe = xmlTexto(entre(xml, i, "<detail>", "</detail>"));
                // Icon names are zero-padded to three digits, e.g. id 7 gives "TROP007.PNG"; with
                // no such entry icone stays null.
                int q = nomes.indexOf(String.format(Locale.US, "TROP%03d.PNG", t.id));
                if (q >= 0) t.icone = png(ler(f, locais.get(q)), 128);
                c.lista.add(t);
                i = xml.indexOf("<trophy id=\"", i + 1);
            }
            return c;
        }
    }

    private static byte[] ler(RandomAccessFile f, long[] slice) throws Exception {
        long off = slice[0], len = slice[1];
        // The slice must lie inside the file and fit a Java array before anything is allocated.
        if (off < 0 || len < 0 || len > Integer.MAX_VALUE || len > f.length() - off)
            throw new EOFException("entrada fora do arquivo");
        byte[] b = new byte[(int) len];
        f.seek(off);
        f.readFully(b);
        return b;
    }

    private static Bitmap png(byte[] b, int lado) {
        // If decoding fails, bmp is null, maior stays 0 and null is returned.
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        int maior = bmp == null ? 0 : Math.max(bmp.getWidth(), bmp.getHeight());
        // Aspect ratio is kept: 512x256 with lado 256 becomes 256x128; smaller images are returned
        // unchanged.
        if (maior > lado)   // o lado maior fica no limite
            return Bitmap.createScaledBitmap(
                    bmp, bmp.getWidth() * lado / maior, bmp.getHeight() * lado / maior, true);
        return bmp;
    }

    /**
     * Text between the first a at or after de and the next b, trimmed; "" if either is absent.
     */
    private static String entre(String s, int de, String a, String b) {
        int i = s.indexOf(a, de);
        if (i < 0) return "";
        int j = s.indexOf(b, i);
        if (j < 0) return "";
        return s.substring(i + a.length(), j).trim();
    }

    private static String xmlTexto(String s) {
        // &amp; is replaced last so "&amp;lt;" becomes "&lt;" rather than "<".
        return s.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    /**
     * Masking each byte with 0xFF stops sign extension from setting higher bits.
     */
    private static int be32(byte[] b, int p) {
        return ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16)
                | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
    }

    private static long be64(byte[] b, int p) {
        // Masking the low word as unsigned keeps a value like 0x80000000 from filling the high 32
        // bits with ones.
        return ((long) be32(b, p) << 32) | (be32(b, p + 4) & 0xFFFFFFFFL);
    }
}
