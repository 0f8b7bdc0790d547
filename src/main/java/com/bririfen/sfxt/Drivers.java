package com.bririfen.sfxt;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Os drivers de vídeo instalados (pacotes AdrenoTools: meta.json e a biblioteca que ele nomeia),
 * cada um numa pasta em files/drivers/<id>, e a escolha do driver para o próximo jogo:
 * "#auto" (o recomendado da GPU, quando instalado), "#nada" (o do aparelho) ou um id.
 */
final class Drivers {

    /** Um driver instalado; pasta é o id dele. */
    static final class Driver {
        String pasta;
    }

    static final String AUTO = "#auto";
    static final String NADA = "#nada";
    /** Pacotes maiores que isto são recusados. */
    private static final long MAXIMO = 256L << 20;

    private Drivers() {}

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("drivers", Context.MODE_PRIVATE);
    }

    /** A pasta de um driver instalado. */
    static File pasta(Context c, String id) {
        return new File(c.getFilesDir(), "drivers/" + id);
    }

    static boolean instalado(Context c, String id) {
        return id != null && !id.startsWith("#") && new File(pasta(c, id), "meta.json").isFile();
    }

    /** A escolha: AUTO, NADA ou o id de um driver. */
    static String escolha(Context c) {
        return prefs(c).getString("escolha", AUTO);
    }

    static void escolher(Context c, String id) {
        prefs(c).edit().putString("escolha", id).apply();
    }

    static void voltarAoAutomatico(Context c) {
        escolher(c, AUTO);
    }

    /** O id do driver recomendado para a GPU (o primeiro publicado na seção dela), ou null. */
    static String recomendado(Context c) {
        DriverCatalog.Secao s = DriverCatalog.secao(GpuInfo.detectar(c));
        if (s == null) return null;
        List<Atualizador.Asset> l = DriverCatalog.lista(c, s);
        return l.isEmpty() ? null : DriverCatalog.nome(l.get(0));
    }

    /** O driver que o próximo jogo usa; null: o do aparelho. */
    static Driver paraJogo(Context c) {
        String e = escolha(c);
        if (AUTO.equals(e)) e = recomendado(c);
        if (!instalado(c, e)) return null;
        Driver d = new Driver();
        d.pasta = e;
        return d;
    }

    /** O driver baixado ou importado que está em uso, ou null. */
    static String android(Context c) {
        Driver d = paraJogo(c);
        return d == null ? null : d.pasta;
    }

    /** Nome para mostrar: o "name" do meta.json e a versão; null se não está instalado. */
    static String rotulo(Context c, String id) {
        if (!instalado(c, id)) return null;
        try {
            JSONObject m = new JSONObject(new String(Files.readAllBytes(
                    new File(pasta(c, id), "meta.json").toPath()), StandardCharsets.UTF_8));
            String nome = m.optString("name", id);
            String v = m.optString("driverVersion", "");
            return v.isEmpty() ? nome : nome + " " + v;
        } catch (Exception e) {
            return id;
        }
    }

    static void remover(Context c, String id) {
        if (id == null || id.startsWith("#")) return;
        apagar(pasta(c, id));
        if (id.equals(escolha(c))) voltarAoAutomatico(c);
    }

    static void apagar(File f) {
        File[] fs = f.listFiles();
        if (fs != null) for (File x : fs) apagar(x);
        f.delete();
    }

    /**
     * Confere e instala um pacote .zip com o id dado. Lança com o motivo quando o pacote não é um
     * driver AdrenoTools de Android ARM64.
     */
    static void importar(Context c, File zip, String id) throws Exception {
        if (zip.length() > MAXIMO) throw new Exception(Tr.t("pacote grande demais"));
        File destino = pasta(c, id);
        File tmp = new File(destino.getPath() + ".novo");
        apagar(tmp);
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry meta = z.getEntry("meta.json");
            if (meta == null) throw new Exception(Tr.t("o pacote não tem meta.json"));
            JSONObject m;
            try (InputStream in = z.getInputStream(meta)) {
                m = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new Exception(Tr.t("meta.json ilegível (") + e.getMessage() + ")");
            }
            String lib = m.optString("libraryName", "");
            if (lib.isEmpty() || lib.contains("/")) throw new Exception(Tr.t("o meta.json não diz o libraryName"));
            ZipEntry so = z.getEntry(lib);
            if (so == null) throw new Exception(Tr.t("o pacote não tem ") + lib);
            byte[] elf;
            try (InputStream in = z.getInputStream(so)) {
                elf = in.readAllBytes();
            }
            conferirElf(lib, elf);
            tmp.mkdirs();
            try (OutputStream os = new FileOutputStream(new File(tmp, lib))) {
                os.write(elf);
            }
            DriverCatalog.escrever(new File(tmp, "meta.json"), m.toString());
        } catch (ZipException e) {
            throw new Exception(Tr.t("Não é um driver AdrenoTools: ") + zip.getName());
        }
        apagar(destino);
        if (!tmp.renameTo(destino)) throw new Exception(Tr.t("não moveu para ") + destino.getName());
    }

    /** A biblioteca tem de ser ELF de 64 bits para ARM64 (AArch64) e de Android, não de glibc. */
    static void conferirElf(String lib, byte[] b) throws Exception {
        boolean elf = b.length > 20 && b[0] == 0x7f && b[1] == 'E' && b[2] == 'L' && b[3] == 'F';
        // classe 2 = 64 bits; e_machine 183 = AArch64 (little-endian no byte 18)
        if (!elf || b[4] != 2 || (b[18] & 0xFF) != 183 || b[19] != 0)
            throw new Exception(lib + Tr.t(" não é uma biblioteca ARM64"));
        String texto = new String(b, StandardCharsets.ISO_8859_1);
        if (texto.contains("GLIBC_") || texto.contains("ld-linux-aarch64"))
            throw new Exception(lib + Tr.t(" é de Linux (glibc), não do Android"));
    }

    /** Id de um pacote pelo nome do arquivo: sem o .zip, só letras, números, ponto e hífen. */
    static String id(String nomeArquivo) {
        String n = nomeArquivo.replaceAll("(?i)\\.zip$", "");
        return n.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Importa os .zip da pasta drivers do jogo, cada um uma vez (pelo nome e tamanho). Os
     * recusados dizem o motivo. Devolve quantos entraram.
     */
    static int importarDaPasta(Context c, File raiz) {
        File[] zips = new File(raiz, "drivers").listFiles(
                f -> f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(".zip"));
        if (zips == null) return 0;
        Set<String> vistos = new HashSet<>(prefs(c).getStringSet("vistos", new HashSet<>()));
        int novos = 0;
        for (File z : zips) {
            String chave = z.getName() + " " + z.length();
            if (!vistos.add(chave)) continue;
            try {
                importar(c, z, id(z.getName()));
                novos++;
            } catch (Exception e) {
                Toast.makeText(c, Tr.t("Não instalou: ") + z.getName() + ": " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
        prefs(c).edit().putStringSet("vistos", vistos).apply();
        return novos;
    }

    /** Baixa um driver publicado, confere a soma publicada e instala. Devolve o id. */
    static String baixar(Context c, Atualizador.Asset a, Atualizador.Progresso p) throws Exception {
        if (a.sha256 == null) throw new Exception(Tr.t("o arquivo não tem soma de verificação publicada"));
        File zip = new File(c.getCacheDir(), a.nome);
        try {
            Atualizador.baixar(a, zip, p);
            String id = DriverCatalog.nome(a);
            importar(c, zip, id);
            return id;
        } finally {
            zip.delete();
        }
    }
}
