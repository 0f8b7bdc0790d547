package com.bririfen.sfxt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pacote de mods: acha os zips do pacote nas releases do GitHub e extrai,
 * arquivo a arquivo, direto na pasta de destino.
 *
 *  - Só grava o que não existe com o tamanho certo; o resto é pulado.
 *  - Progresso pelos bytes baixados do zip.
 *  - O que foi instalado fica anotado em data/vitart_extras.txt.
 */
final class Extras {

    /** Nome padrão do pacote de mods. */
    static final String MODS = "SFxT-Mods-Pack";
    private static final String ANOTACOES = "data/vitart_extras.txt";

    /**
     * Procura, entre as releases recentes, a primeira que traz zips cujo nome
     * começa com {@code nome}. Devolve todos esses zips dessa release. null =
     * nada, com o motivo em {@code erro[0]}.
     */
    static List<Atualizador.Asset> achar(String nome, String[] erro) {
        try {
            HttpURLConnection con = api("?per_page=30");
            int cod = con.getResponseCode();
            if (cod == 404) {
                erro[0] = Tr.t("nenhuma versão publicada para baixar");
                return null;
            }
            if (cod != 200) {
                erro[0] = "GitHub " + cod;
                return null;
            }
            JSONArray lista = json(con);
            // Releases are checked in the order the API returns them. Drafts are skipped, but
            // prereleases are not.
            for (int i = 0; i < lista.length(); i++) {
                JSONObject rel = lista.getJSONObject(i);
                if (rel.optBoolean("draft")) continue;
                JSONArray assets = rel.optJSONArray("assets");
                List<Atualizador.Asset> achados = new ArrayList<>();
                if (assets != null) {
                    for (int j = 0; j < assets.length(); j++) {
                        JSONObject a = assets.getJSONObject(j);
                        String nm = a.optString("name");
                        // The prefix match is case-sensitive, while the .zip extension check
                        // ignores case.
                        if (!nm.startsWith(nome)) continue;
                        if (!nm.toLowerCase(Locale.ROOT).endsWith(".zip")) continue;
                        achados.add(Atualizador.asset(a));
                    }
                }
                // Ordem previsível, por nome.
                if (!achados.isEmpty()) {
                    achados.sort((x, y) -> x.nome.compareTo(y.nome));
                    return achados;
                }
            }
            erro[0] = Tr.t("o pacote ainda não está nas releases");
            return null;
        } catch (Exception e) {
            erro[0] = Tr.t("sem conexão com o GitHub");
            return null;
        }
    }

    /**
     * Uma chamada às releases do projeto. O endereço da API vem da propriedade github.api (o
     * stand-in local nos testes); sem ela, o do GitHub.
     */
    static HttpURLConnection api(String sufixo) throws IOException {
        URL url = new URL(System.getProperty("github.api", "https://api.github.com")
                + "/repos/example-owner/STREET-FIGHTER-X-TEKKEN-ANDROID-PORT/releases" + sufixo);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestProperty("Accept", "application/vnd.github+json");
        con.setRequestProperty("User-Agent", "SFxT-android");
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        return con;
    }

    /** O corpo da resposta como lista JSON. */
    static JSONArray json(HttpURLConnection con) throws Exception {
        try (InputStream in = con.getInputStream()) {
            return new JSONArray(new String(lerTudo(in), StandardCharsets.UTF_8));
        }
    }

    /** Linhas não vazias já anotadas em data/vitart_extras.txt ("nome tamanho"
     *  ou "pasta completo"). */
    static Set<String> anotadas(File out) {
        Set<String> set = new HashSet<>();
        try {
            // A missing or unreadable file yields an empty set, so nothing counts as installed.
            // Lines are trimmed, so stray spaces do not break the key match.
            for (String l : Files.readAllLines(
                    new File(out, ANOTACOES).toPath(), StandardCharsets.UTF_8)) {
                if (!l.trim().isEmpty()) set.add(l.trim());
            }
        } catch (Exception ignored) {
        }
        return set;
    }

    /** Este asset exato (nome+tamanho) já está instalado? */
    static boolean anotada(File out, Atualizador.Asset a) {
        // The key includes the size, so a republished asset with a different size counts as not
        // installed.
        return anotadas(out).contains(a.nome + " " + a.tamanho);
    }

    /** Esta pasta inteira já foi marcada como completa? */
    static boolean completo(File out, String nomePasta) {
        return anotadas(out).contains(nomePasta + " completo");
    }

    /** Carimba a pasta como completa. */
    static synchronized void marcarCompleto(File out, String nomePasta) throws IOException {
        File f = new File(out, ANOTACOES);
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f, true)) {
            os.write((nomePasta + " completo\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized void anotar(File out, Atualizador.Asset a) throws IOException {
        File f = new File(out, ANOTACOES);
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f, true)) {
            os.write((a.nome + " " + a.tamanho + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Tamanho real do que já existe em disco (varredura recursiva). */
    static long tamanhoDe(File pasta) {
        File[] fs = pasta.listFiles();
        // listFiles returns null for a plain file or an unreadable directory. A plain file counts
        // its own length, anything else counts 0.
        if (fs == null) return pasta.isFile() ? pasta.length() : 0;
        long soma = 0;
        for (File f : fs)
            soma += f.isDirectory() ? tamanhoDe(f) : f.length();
        return soma;
    }

    /**
     * Baixa o zip e extrai na hora, arquivo a arquivo, pra pasta de destino.
     * Arquivos já presentes com o mesmo tamanho são pulados. Devolve quantos
     * arquivos novos foram gravados.
     */
    static int baixarExtrair(File out, Atualizador.Asset a, File destino, long[] feito, long total,
                              Atualizador.Progresso p) throws Exception {
        destino.mkdirs();
        // Falha cedo, com o caminho, se a pasta não pôde ser criada.
        if (!destino.isDirectory())
            throw new Exception(Tr.t("não deu para criar ")
                    + destino.getPath());
        URL url = new URL(a.url);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestProperty("User-Agent", "SFxT-android");
        con.setConnectTimeout(15000);
        con.setReadTimeout(60000);
        con.setInstanceFollowRedirects(true);
        if (con.getResponseCode() != 200)
            throw new Exception("GitHub " + con.getResponseCode());

        // Conta os bytes do zip (não os descompactados), que são comparados com
        // o tamanho do asset. Callback a cada 1 MB.
        long entrou0 = feito[0];
        // feito accumulates across several zips of one package, and total is the package-wide
        // target. entrou0 marks where this zip started.
        InputStream crua = new FilterInputStream(con.getInputStream()) {
            long avisado;

            private void soma(long n) {
                // Skips the -1 that read returns at end of stream. The callback fires after each 1
                // MB, which is 1 << 20 = 1048576 bytes.
                if (n <= 0) return;
                feito[0] += n;
                if (feito[0] - avisado >= 1 << 20) {
                    avisado = feito[0];
                    p.andou(feito[0], total);
                }
            }

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) soma(1);
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                soma(n);
                return n;
            }
        };

        int novos = 0;
        // The trailing separator stops a sibling such as "dest-x" from passing the prefix test for
        // "dest".
        String root = destino.getCanonicalPath() + File.separator;
        byte[] buf = new byte[65536];
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(crua, 65536))) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File f = new File(destino, ze.getName());
                if (!f.getCanonicalPath().startsWith(root))
                    throw new Exception(Tr.t("zip com caminho fora da pasta"));
                if (ze.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Pula o que já está no tamanho declarado no zip.
                if (ze.getSize() >= 0 && f.isFile() && f.length() == ze.getSize())
                    continue;
                f.getParentFile().mkdirs();
                // Grava num .baixando e só promove ao nome final depois de
                // conferir os bytes contra o declarado no zip.
                File tmp = new File(f.getPath() + ".baixando");
                try (OutputStream os = new FileOutputStream(tmp)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) os.write(buf, 0, n);
                }
                if (ze.getSize() >= 0 && tmp.length() != ze.getSize())
                    throw new Exception(Tr.t("arquivo incompleto: ") + ze.getName());
                // The old file is removed first, because renameTo may fail when the target exists.
                f.delete();
                if (!tmp.renameTo(f))
                    throw new Exception(Tr.t("não deu para gravar ")
                            + f.getName());
                novos++;
            }
            // Reads the rest of the stream, the bytes after the last entry, so the count can reach
            // the asset size.
            while (crua.read(buf) > 0) { /* drena até o fim do download pra conferência */ }
        }
        // Confere os bytes realmente baixados contra o tamanho do asset.
        long baixados = feito[0] - entrou0;
        // Only a shortfall fails. A size of 0 or less skips the check.
        if (a.tamanho > 0 && baixados < a.tamanho)
            throw new Exception(Tr.t("download incompleto"));
        anotar(out, a);   // só depois do conteúdo conferido
        p.andou(feito[0], total);
        return novos;
    }

    private static byte[] lerTudo(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[16384];
        int n;
        // The loop ends on -1 at end of stream. It relies on read returning more than 0 for a
        // non-empty buffer until then.
        while ((n = in.read(b)) > 0)
            bos.write(b, 0, n);
        return bos.toByteArray();
    }

    private Extras() {
    }
}
