/*
 * Covers Instalador, from the license and PKG checks to installing encrypted packs. publicar lays
 * out a pack as the installer reads it, using the test's own key: a zip of the files encrypted in
 * AES-CTR and cut into numbered parts. Next to the parts sits an AES-GCM manifest listing them and
 * the files, with sizes and SHA-256 hashes. fonte finds the parts through Extras.achar, abrir
 * opens the manifest with the key, and instalar downloads, checks and extracts. pkg and rif build
 * the input files for conferirPkg, lerLicenca and extrairApp, and the launcher tests reach the
 * same code through its sheets.
 */
package com.bririfen.sfxt;

import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import github.GitHubLocal;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstaladorTest {
    private GitHubLocal github;
    private File rels;
    /** Uma chave do próprio teste: os passos depois da licença começam aqui. */
    private final byte[] chave = new byte[32];
    /**
     * Progress sink that ignores every report.
     */
    private final Instalador.Aviso mudo = (e, f, t) -> { };
    /**
     * A Cancelar with an empty body, used wherever a test does not cancel.
     */
    private final Instalador.Cancelar nunca = () -> { };

    @Before
    public void ligar() throws Exception {
        Aparelho.preparar();
        Aparelho.acesso(true);
        // Sets every byte to 7; the key is refilled before each test, and the wrong-key case
        // changes a clone, not this array.
        Arrays.fill(chave, (byte) 7);
        rels = Files.createTempDirectory("rels").toFile();
        // Keeps the repo folder in the served tree even in tests that publish nothing.
        new File(rels, LancadorTest.REPO).mkdirs();
        github = Aparelho.github(rels);
    }

    @After
    public void desligar() {
        github.parar();
        System.clearProperty("github.api");
    }

    private static String sha(byte[] b) throws Exception {
        // Goes through Instalador.hex so the text matches the installer's own hashes.
        return Instalador.hex(MessageDigest.getInstance("SHA-256").digest(b));
    }

    /**
     * Publica um pacote no formato do Instalador: o zip dos arquivos, cifrado em AES-CTR e
     * dividido em partes, e o manifesto em AES-GCM. "corrompido" publica outra soma para ele.
     */
    private void publicar(String nome, Map<String, String> arquivos, int partes, String corrompido) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        JSONArray lista = new JSONArray();
        // Sum of the plain file sizes: "primeiro arquivo" (16) plus "shader" (6) gives the 22
        // checked in pacoteInstalaRetomaEConfere.
        long original = 0;
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            for (Map.Entry<String, String> a : arquivos.entrySet()) {
                byte[] d = a.getValue().getBytes(StandardCharsets.UTF_8);
                z.putNextEntry(new ZipEntry(a.getKey()));
                z.write(d);
                original += d.length;
                // A file named by corrompido gets the hash of one zero byte instead of its own, so
                // the installer's hash check fails for it.
                lista.put(new JSONObject().put("caminho", a.getKey()).put("tamanho", d.length)
                        .put("sha256", a.getKey().equals(corrompido) ? sha(new byte[1]) : sha(d)));
            }
        }
        // The CTR IV goes into the manifest as hex, so the installer can rebuild the same
        // keystream.
        byte[] iv = new byte[16];
        iv[3] = 9;
        Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
        ctr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chave, "AES"), new IvParameterSpec(iv));
        byte[] cifrado = ctr.doFinal(zip.toByteArray());
        File dir = new File(rels, LancadorTest.REPO + "/v1");
        dir.mkdirs();
        JSONArray ps = new JSONArray();
        // Ceiling division: 100 encrypted bytes in 3 parts give a step of 34, and parts of 34, 34
        // and 32 bytes.
        int passo = (cifrado.length + partes - 1) / partes;
        for (int i = 0; i < partes; i++) {
            byte[] p = Arrays.copyOfRange(cifrado, i * passo, Math.min(cifrado.length, (i + 1) * passo));
            // Parts are numbered from 1 with three digits, as in dados.001.zip.
            String n = String.format("%s.%03d.zip", nome, i + 1);
            Files.write(new File(dir, n).toPath(), p);
            // Each part's size and hash cover its encrypted bytes, not the plain zip.
            ps.put(new JSONObject().put("nome", n).put("tamanho", p.length).put("sha256", sha(p)));
        }
        byte[] man = new JSONObject().put("original", original).put("iv", Instalador.hex(iv))
                .put("partes", ps).put("arquivos", lista).toString().getBytes(StandardCharsets.UTF_8);
        byte[] ivm = new byte[12];
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(chave, "AES"), new GCMParameterSpec(128, ivm));
        byte[] ct = gcm.doFinal(man);
        // The file holds the 12-byte nonce followed by the GCM output, which ends with the 16-byte
        // tag set by the 128-bit tag length.
        Files.write(new File(dir, nome + ".manifesto.zip").toPath(),
                ByteBuffer.allocate(12 + ct.length).put(ivm).put(ct).array());
    }

    private Instalador.Fonte fonte(String nome) {
        // achar's reason for an empty result is dropped; a missing pack then reaches Fonte as
        // null.
        return new Instalador.Fonte(nome, Extras.achar(nome, new String[1]));
    }

    /** Um PKG no formato do stand-in: o cabeçalho conferido e registros sem cifra. */
    static byte[] pkg(String contentId, String... nomeConteudo) throws Exception {
        // Each record is a 2-byte name length, the name, an 8-byte content length and the content,
        // all big-endian; the arguments alternate name and content.
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(corpo);
        // Arguments must come in pairs; an odd count throws on the missing content.
        for (int i = 0; i < nomeConteudo.length; i += 2) {
            byte[] n = nomeConteudo[i].getBytes(StandardCharsets.UTF_8), c = nomeConteudo[i + 1].getBytes(StandardCharsets.UTF_8);
            d.writeShort(n.length);
            d.write(n);
            d.writeLong(c.length);
            d.write(c);
        }
        ByteBuffer b = ByteBuffer.allocate(0x80 + corpo.size());
        // Header: magic at 0, total length as a long at 0x18, ASCII content id at 0x30, records
        // from 0x80. For example, pkg(CID, "eboot.bin", "x") has a 20-byte body and a total of 148
        // bytes.
        b.put(new byte[]{0x7F, 'P', 'K', 'G'}).position(0x18);
        b.putLong(0x80 + corpo.size()).position(0x30);
        b.put(contentId.getBytes(StandardCharsets.US_ASCII)).position(0x80);
        b.put(corpo.toByteArray());
        return b.array();
    }

    /** Um work.bin bem formado (o conteúdo não é licença de ninguém). */
    static byte[] rif(String contentId, int tamanho) {
        byte[] b = new byte[tamanho];
        byte[] c = contentId.getBytes(StandardCharsets.US_ASCII);
        // Zero bytes with the content id at 0x10; the id is cut when the file is too small, but
        // 100 bytes already leave room for all 36 chars of CID.
        System.arraycopy(c, 0, b, 0x10, Math.min(c.length, tamanho - 0x10));
        return b;
    }

    /**
     * The checks accept this id with exactly this title segment and first segment; other ids are
     * refused with messages quoting their title segment, as licencaEPkgRecusadosDizemPorque shows.
     */
    static final String CID = "UP0001-PCSE00005_00-SFXTVITA00000000";

    @Test
    public void instalarPelaFolhaParaNaLicencaComOMotivo() throws Exception {
        // The launcher finds jogo.pkg and work.bin in the public Downloads folder.
        File down = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        down.mkdirs();
        File w = new File(down, "work.bin");
        Files.write(new File(down, "jogo.pkg").toPath(), pkg(CID, "eboot.bin", "x"));
        Files.write(w.toPath(), rif(CID, 100));
        // The published pack gives the well-formed license something to fail against: its key
        // cannot open this manifest.
        publicar("dados", Map.of("data/a.txt", "a"), 1, null);
        LauncherActivity act = Aparelho.lancador();
        Aparelho.tecla(act, KEYCODE_BUTTON_A);              // "Instalar o jogo": PKG e work.bin achados
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);              // Instalar
        // The install does not finish within the key press, so the test waits for the stop toast
        // before checking why: 100 bytes fails the size check.
        Aparelho.ate(() -> Aparelho.toasts().contains(Tr.t("A instalação parou: ")));
        assertTrue(Aparelho.toasts().contains(Tr.t("O work.bin precisa ter 512 bytes")));
        Files.write(w.toPath(), rif(CID, 512));              // bem formado: a chave não abre a release
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        Aparelho.ate(() -> Aparelho.toasts().contains(Tr.t("A chave não confere: o PKG ou o work.bin não são os do jogo americano")));
        assertTrue(Aparelho.toasts().contains(Tr.t("A chave não confere: o PKG ou o work.bin não são os do jogo americano")));
    }

    @Test
    public void licencaEPkgRecusadosDizemPorque() throws Exception {
        File d = Files.createTempDirectory("l").toFile();
        File w = new File(d, "work.bin"), p = new File(d, "j.pkg");
        // A check that does not throw leaves null in its slot and fails the array comparison.
        String[] erros = new String[4];
        Files.write(w.toPath(), rif("UP0001-PCSE00001_00-OUTROJOGO0000000", 512));
        try { Instalador.lerLicenca(w); } catch (Instalador.Erro e) { erros[0] = e.getMessage(); }
        // 256 zero bytes lack the PKG magic.
        Files.write(p.toPath(), new byte[0x100]);
        try { Instalador.conferirPkg(p); } catch (Instalador.Erro e) { erros[1] = e.getMessage(); }
        // Same title segment with another first segment: refused with the
        // not-American-or-incomplete message.
        Files.write(p.toPath(), pkg("EP0001-PCSE00005_00-SFXTVITA00000000"));
        try { Instalador.conferirPkg(p); } catch (Instalador.Erro e) { erros[2] = e.getMessage(); }
        Files.write(p.toPath(), pkg("UP0001-PCSB00001_00-OUTROJOGO0000000"));
        try { Instalador.conferirPkg(p); } catch (Instalador.Erro e) { erros[3] = e.getMessage(); }
        assertArrayEquals(new String[]{Tr.t("work.bin de outro jogo: ") + "PCSE00001", Tr.t("Não é um PKG"),
                Tr.t("O PKG não é o americano (PCSE00005) ou está incompleto"), Tr.t("PKG de outro jogo: ") + "PCSB00001"}, erros);
    }

    @Test
    public void pacoteInstalaRetomaEConfere() throws Exception {
        Map<String, String> arqs = new LinkedHashMap<>();
        arqs.put("data/um.txt", "primeiro arquivo");
        arqs.put("shaders/s.bin", "shader");
        publicar("dados", arqs, 3, null);
        File pasta = Files.createTempDirectory("jogo").toFile();
        Instalador.Fonte f = fonte("dados");
        Instalador.Pacote p = Instalador.abrir(f, chave);
        assertEquals(22, p.man.optLong("original"));
        // um download cortado: a primeira parte pela metade continua de onde parou
        JSONObject parte = p.man.getJSONArray("partes").getJSONObject(0);
        byte[] inteira = Files.readAllBytes(new File(rels, LancadorTest.REPO + "/v1/" + parte.getString("nome")).toPath());
        // The half part sits at .instalar/<pack name>/<part name> in the target folder, where
        // instalar must continue it rather than start over.
        File cache = new File(pasta, ".instalar/dados/" + parte.getString("nome"));
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), Arrays.copyOf(inteira, inteira.length / 2));
        long[] ultimo = {0};
        // The callback keeps only the latest done count.
        Instalador.instalar(f, p, chave, pasta, "etapa", (e, feito, total) -> ultimo[0] = feito, nunca);
        assertEquals("primeiro arquivo", new String(Files.readAllBytes(new File(pasta, "data/um.txt").toPath()), StandardCharsets.UTF_8));
        // The pack ends up marked complete in the folder.
        assertTrue(Extras.completo(pasta, "dados"));
        assertTrue(ultimo[0] > 0);
        byte[] errada = chave.clone();
        // Flipping one bit of the key makes the GCM tag check fail, which abrir reports as the key
        // mismatch.
        errada[0] ^= 1;
        try {
            Instalador.abrir(f, errada);
            throw new AssertionError("chave errada abriu");
        } catch (Instalador.Erro e) {
            assertEquals(Tr.t("A chave não confere: o PKG ou o work.bin não são os do jogo americano"), e.getMessage());
        }
    }

    private String falhaAoInstalar(Map<String, String> arqs, String corrompido) throws Exception {
        // Each call republishes the same pack name in one part, replacing the previous v1 files.
        publicar("opcional-texturas_hd", arqs, 1, corrompido);
        Instalador.Fonte f = fonte("opcional-texturas_hd");
        try {
            Instalador.instalar(f, Instalador.abrir(f, chave), chave, Files.createTempDirectory("j").toFile(), "e", mudo, nunca);
            return null;
        } catch (Instalador.Erro e) {
            return e.getMessage();
        }
    }

    @Test
    public void caminhoForaDaPastaEArquivoCorrompidoSaoRecusados() throws Exception {
        // An entry named ../fora.txt would resolve outside the target folder, so the install stops
        // and names it.
        assertEquals(Tr.t("caminho fora da pasta: ") + "../fora.txt", falhaAoInstalar(Map.of("../fora.txt", "x"), null));
        // The manifest hash for data/t.dds does not match its content.
        assertEquals(Tr.t("Arquivo corrompido: ") + "data/t.dds", falhaAoInstalar(Map.of("data/t.dds", "x"), "data/t.dds"));
    }

    @Test
    public void extrairAppTiraOsArquivosPeloStandIn() throws Exception {
        File d = Files.createTempDirectory("pkg").toFile();
        File p = new File(d, "j.pkg"), w = new File(d, "work.bin");
        Files.write(p.toPath(), pkg(CID, "eboot.bin", "EBOOT", "sce_sys/icon0.png", "png"));
        Files.write(w.toPath(), rif(CID, 512));
        File game = new File(d, "game");
        // The app lands in game/<title segment>, here PCSE00005.
        Instalador.extrairApp(RuntimeEnvironment.getApplication(), p, w, game, mudo, nunca);
        assertEquals("EBOOT", new String(Files.readAllBytes(new File(game, "PCSE00005/eboot.bin").toPath()), StandardCharsets.UTF_8));
        Files.write(p.toPath(), "não é pkg".getBytes(StandardCharsets.UTF_8));
        try {
            Instalador.extrairApp(RuntimeEnvironment.getApplication(), p, w, game, mudo, nunca);
            throw new AssertionError("extraiu um não-PKG");
        } catch (Instalador.Erro e) {
            // Text that is not a PKG ends extraction with code 2 in the message.
            assertEquals(Tr.t("Não deu para tirar o jogo do PKG: ") + Tr.t("código ") + 2, e.getMessage());
        }
    }

    @Test
    public void pastaCopiadaEntraSeCompletaETexturasDepoisComAChaveGuardada() throws Exception {
        LauncherActivity act = Aparelho.lancador();
        Aparelho.tecla(act, KEYCODE_BUTTON_A);              // pasta do jogo faltando: a folha
        // The fourth item of the sheet opens a folder picker, answered below with the empty copy.
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        File copia = Files.createTempDirectory("copia").toFile();
        shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copia)));
        assertTrue(Aparelho.toasts().contains(Tr.t("Essa pasta não tem: ") + "game/PCSE00005"));
        // With game/PCSE00005/exec, shaders and data present, the same folder is accepted and
        // becomes the root.
        new File(copia, "game/PCSE00005/exec").mkdirs();
        new File(copia, "shaders").mkdirs();
        new File(copia, "data").mkdirs();
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(copia)));
        assertEquals(copia.getPath(), Pastas.raiz().getPath());
        // texturas HD depois, da folha Tela, com a chave guardada: dois toques na última linha
        publicar("opcional-texturas_hd", Map.of("data/texpack_vita3k/sfxt/a.dds", "dds"), 1, null);
        // The stored key lets the HD texture pack install without a new license step.
        Instalador.guardarChave(act, chave);
        Aparelho.espera(600);
        Aparelho.tecla(act, android.view.KeyEvent.KEYCODE_DPAD_UP);
        // Five rights follow the current tab order; changing that order changes the count.
        for (int i = 0; i < 5; i++) Aparelho.tecla(act, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        Aparelho.tecla(act, android.view.KeyEvent.KEYCODE_DPAD_UP);     // a última linha
        Aparelho.teclas(act, KEYCODE_BUTTON_A, KEYCODE_BUTTON_A);
        File dds = new File(copia, "data/texpack_vita3k/sfxt/a.dds");
        // The download finishes after the key presses, so the test waits for the file.
        Aparelho.ate(dds::isFile);
        assertTrue(dds.isFile());
    }
}
