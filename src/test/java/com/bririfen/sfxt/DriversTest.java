/*
 * Drives the driver features end to end under Robolectric. Packages built by elf and pacote are
 * published to a local GitHub folder or dropped in the game folder. The tests then reach them
 * through the launcher's key-driven sheet, Drivers.importarDaPasta, Drivers.importar or
 * Drivers.baixar, and check what is installed, chosen and shown. ligar prepares the device before
 * each test. desligar stops the local server only when a test started one, and clears the
 * github.api property so it does not leak into later tests.
 */
package com.bririfen.sfxt;

import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import github.GitHubLocal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriversTest {
    /**
     * Stays null in tests that serve no releases; only tests that call Aparelho.github set it.
     */
    private GitHubLocal github;
    private final android.content.Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void ligar() {
        Aparelho.preparar();
        Aparelho.acesso(true);
    }

    @After
    public void desligar() {
        if (github != null) github.parar();
        System.clearProperty("github.api");
    }

    /** Cabeçalho ELF de 64 bits com a máquina dada (183 = AArch64). */
    static byte[] elf(int maquina, String resto) {
        // A 64-byte header followed by resto; resto "GLIBC_2.17" gives 74 bytes, with the text
        // starting at offset 64.
        byte[] b = new byte[64 + resto.length()];
        // Standard ELF identity: the magic, class 2 for 64-bit, data 1 for little-endian and
        // version 1.
        b[0] = 0x7f; b[1] = 'E'; b[2] = 'L'; b[3] = 'F'; b[4] = 2; b[5] = 1; b[6] = 1;
        // e_machine is little-endian at offset 18, so only its low byte is written and byte 19
        // stays 0; values above 255 would be cut.
        b[18] = (byte) maquina;
        // ISO-8859-1 gives one byte per char, so the byte count equals resto.length() and the copy
        // stays inside the buffer.
        System.arraycopy(resto.getBytes(StandardCharsets.ISO_8859_1), 0, b, 64, resto.length());
        return b;
    }

    /** Um pacote AdrenoTools: meta.json (se dado) e a biblioteca. */
    static File pacote(File f, String meta, String lib, byte[] so) throws Exception {
        // Callers pass paths such as REPO/v1/... or drivers/..., whose folders may not exist yet.
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // A null meta or lib leaves that entry out; recusa uses this to build packages missing
            // meta.json or the library, and so is ignored when lib is null.
            if (meta != null) {
                z.putNextEntry(new ZipEntry("meta.json"));
                z.write(meta.getBytes(StandardCharsets.UTF_8));
            }
            if (lib != null) {
                z.putNextEntry(new ZipEntry(lib));
                z.write(so);
            }
        }
        return f;
    }

    /**
     * libraryName names the entry the package must hold, which is why every pacote call here
     * passes that same name.
     */
    static final String META = "{\"name\":\"Turnip\",\"driverVersion\":\"25.1\",\"libraryName\":\"libvulkan_freedreno.so\"}";

    /** Espera a linha de fundo acabar e a tela rodar o que ela postou. */
    private static void fimDaLinha(String nome) {
        // Waits by thread name, so it depends on the names the code under test gives its threads;
        // given a name no thread uses, it returns at once.
        Aparelho.ate(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(nome)));
        Aparelho.espera(200);
    }

    @Test
    public void folhaProcuraBaixaUsaEApagaComDoisToques() throws Exception {
        File rels = Files.createTempDirectory("rels").toFile();
        pacote(new File(rels, LancadorTest.REPO + "/v1/driver-adreno-turnip.zip"), META,
                "libvulkan_freedreno.so", elf(183, ""));
        github = Aparelho.github(rels);
        Aparelho.pastaDoJogo();
        LauncherActivity act = Aparelho.lancador();
        // The key counts follow the launcher's current item order; moving an item changes how many
        // presses reach the driver row.
        Aparelho.tecla(act, KEYCODE_DPAD_UP);
        for (int i = 0; i < 7; i++) Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // Driver de vídeo, na seção Adreno
        Aparelho.espera(500);
        Aparelho.teclas(act, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_BUTTON_A);   // Atualizar
        // Waits until the ADRENO list holds the single published driver, then waits for the
        // drivers-consulta thread to end.
        Aparelho.ate(() -> DriverCatalog.lista(ctx, DriverCatalog.Secao.ADRENO).size() == 1);
        fimDaLinha("drivers-consulta");
        // Automático, do aparelho e o publicado: desce até ele e escolhe
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);
        // Choosing starts a download; paraJogo stays null until the package is installed and in
        // use.
        Aparelho.ate(() -> Drivers.paraJogo(ctx) != null);
        assertEquals("turnip", Drivers.paraJogo(ctx).pasta);
        // The label joins the name and driverVersion from meta.json.
        assertEquals("Turnip 25.1", Drivers.rotulo(ctx, "turnip"));
        fimDaLinha("drivers-baixar");
        Aparelho.teclas(act, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);   // o cima da linha 0 é o Apagar
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        assertTrue(Drivers.instalado(ctx, "turnip"));  // o primeiro toque só arma
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        assertFalse(Drivers.instalado(ctx, "turnip"));
        // Deleting the driver in use puts the choice back to automatic.
        assertEquals(Drivers.AUTO, Drivers.escolha(ctx));
        // Importar: o .zip escolhido no seletor entra e fica em uso
        Aparelho.teclas(act, android.view.KeyEvent.KEYCODE_DPAD_LEFT, android.view.KeyEvent.KEYCODE_DPAD_LEFT, KEYCODE_BUTTON_A);
        // The import press starts a picker for a result; answering that same Intent with a file
        // Uri feeds the zip to the import.
        android.content.Intent pedido = org.robolectric.Shadows.shadowOf(act).getNextStartedActivityForResult().intent;
        File zip = pacote(new File(Files.createTempDirectory("z").toFile(), "meu driver.zip"), META,
                "libvulkan_freedreno.so", elf(183, ""));
        org.robolectric.Shadows.shadowOf(act).receiveResult(pedido, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(zip)));
        // The folder comes from the file name: "meu driver.zip" becomes "meu_driver", with the
        // extension dropped and the space replaced.
        assertEquals("meu_driver", Drivers.paraJogo(ctx).pasta);
    }

    @Test
    public void aPastaDriversImportaOBomERecusaORuimUmaVez() throws Exception {
        File raiz = Aparelho.pastaDoJogo();
        pacote(new File(raiz, "drivers/bom.zip"), META, "libvulkan_freedreno.so", elf(183, ""));
        pacote(new File(raiz, "drivers/ruim.zip"), META, "libvulkan_freedreno.so", elf(62, ""));
        // Only bom counts: ruim carries machine 62 instead of 183 and is refused with a toast
        // naming the zip and the library.
        assertEquals(1, Drivers.importarDaPasta(ctx, raiz));
        assertTrue(Drivers.instalado(ctx, "bom"));
        assertTrue(Aparelho.toasts().contains("ruim.zip: libvulkan_freedreno.so" + Tr.t(" não é uma biblioteca ARM64")));
        // Both files were already seen, including the refused one, so a second pass imports
        // nothing.
        assertEquals(0, Drivers.importarDaPasta(ctx, raiz));     // já visto
    }

    /**
     * Returns the refusal message, or null when importar accepts the package under the name x.
     */
    private String recusa(String meta, String lib, byte[] so) throws Exception {
        File z = pacote(new File(Files.createTempDirectory("p").toFile(), "x.zip"), meta, lib, so);
        try {
            Drivers.importar(ctx, z, "x");
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void pacotesRecusadosDizemOMotivo() throws Exception {
        assertEquals(Tr.t("o pacote não tem meta.json"), recusa(null, "a.so", elf(183, "")));
        assertEquals(Tr.t("o meta.json não diz o libraryName"), recusa("{\"name\":\"x\"}", "a.so", elf(183, "")));
        // Only the start is compared, because the parser's own message follows the parenthesis.
        assertTrue(recusa("{oops", "a.so", elf(183, "")).startsWith(Tr.t("meta.json ilegível (")));
        // With no library entry at all, the message names the libraryName from META.
        assertEquals(Tr.t("o pacote não tem ") + "libvulkan_freedreno.so", recusa(META, null, null));
        assertEquals("libvulkan_freedreno.so" + Tr.t(" é de Linux (glibc), não do Android"),
                recusa(META, "libvulkan_freedreno.so", elf(183, "GLIBC_2.17")));
        // None of the refused packages left an install behind.
        assertFalse(Drivers.instalado(ctx, "x"));
    }

    @Test
    public void downloadSemSomaPublicadaERecusado() throws Exception {
        Atualizador.Asset a = new Atualizador.Asset();
        a.nome = "driver-adreno-x.zip";
        a.url = "http://127.0.0.1:9/nada";
        try {
            // The asset has no published checksum; the expected message shows that this check
            // comes before any fetch of the url could fail.
            Drivers.baixar(ctx, a, (f, t) -> { });
            throw new AssertionError("baixou sem soma");
        } catch (Exception e) {
            assertEquals(Tr.t("o arquivo não tem soma de verificação publicada"), e.getMessage());
        }
    }

    @Test
    public void listaVelhaEEscritaSemMeioTermo() throws Exception {
        assertTrue(DriverCatalog.velha(ctx, DriverCatalog.Secao.MALI));     // nunca consultada
        File rels = Files.createTempDirectory("rels").toFile();
        github = Aparelho.github(rels);
        new File(rels, LancadorTest.REPO).mkdirs();
        // An empty repo folder means nothing is published, yet the query still counts and the
        // section stops being stale.
        DriverCatalog.consultar(ctx, DriverCatalog.Secao.MALI);
        assertFalse(DriverCatalog.velha(ctx, DriverCatalog.Secao.MALI));
        assertNull(Drivers.paraJogo(ctx));     // automático sem recomendado: o do aparelho
        File f = new File(Files.createTempDirectory("e").toFile(), "a.txt");
        DriverCatalog.escrever(f, "velho");
        // escrever stages new content beside the target with a .novo suffix; a folder in that spot
        // makes the staging fail.
        new File(f.getPath() + ".novo").mkdirs();       // a escrita nova não pode acontecer
        try {
            // Whether escrever throws or not, only the file content is checked below.
            DriverCatalog.escrever(f, "novo");
        } catch (Exception esperado) {
            // o antigo fica
        }
        assertEquals("velho", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
