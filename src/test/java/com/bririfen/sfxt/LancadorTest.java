/*
 * Drives the launcher activity under Robolectric in a landscape 800x400 dp configuration, using
 * only D-pad, A and Back key presses, then checks the intents it starts, the files it writes and
 * the toasts it shows. Each test sets up storage access and a game folder through Aparelho, opens
 * the launcher, navigates, and waits with Aparelho.espera so screens can settle between keys.
 * Tests that download releases run a local GitHub server over a temp folder, and the @After hook
 * stops it. Started intents are taken from the application's queue, one per call.
 */
package com.bririfen.sfxt;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_BUTTON_A;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import github.GitHubLocal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Os trabalhos do lançador, pelas teclas e toques da Tela. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class LancadorTest {
    /**
     * Repository path that forms the first folders of the release tree served locally; the mods
     * test puts its pack under REPO/v1/.
     */
    static final String REPO = "example-owner/STREET-FIGHTER-X-TEKKEN-ANDROID-PORT";
    /**
     * Only the first test sets ctl, because it has to drive pause and resume itself.
     */
    private ActivityController<LauncherActivity> ctl;
    private LauncherActivity act;
    private GitHubLocal github;

    @Before
    public void ligar() {
        Aparelho.preparar();
    }

    @After
    public void desligar() {
        // github stays null unless the test called servir, so the server is stopped only when one
        // was started.
        if (github != null) github.parar();
        // Cleared after every test so that a github.api value left by one test is not seen by the
        // next.
        System.clearProperty("github.api");
    }

    private void servir(File pasta) throws Exception {
        github = Aparelho.github(pasta);
    }

    private void abrir() {
        act = Aparelho.lancador();
    }

    /** Da tela principal ao atalho n da fileira de cima (ALTO) e A. */
    private void atalho(int n) {
        // UP moves focus to the top row, then n RIGHT presses walk along it; for example,
        // atalho(3) presses UP, RIGHT three times and A.
        Aparelho.tecla(act, KEYCODE_DPAD_UP);
        for (int i = 0; i < n; i++) Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        // Gives the opened screen time to appear before the next key goes in.
        Aparelho.espera(300);
    }

    private Intent proxima() {
        // Pops the oldest activity start recorded by the application shadow, or returns null, so
        // successive calls see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aberturaPedeAcessoEJogarAbreOJogo() {
        // Starts without all-files access, so the launcher has to ask for it.
        Aparelho.acesso(false);
        Aparelho.pastaDoJogo();
        ctl = Robolectric.buildActivity(LauncherActivity.class).setup();
        act = ctl.get();
        Aparelho.espera(500);
        assertNull(proxima());                        // na abertura a tecla só pula
        // Three A presses with waits in between: the 1300 ms and 700 ms pauses let each screen
        // settle, so the third press lands on the access button.
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        Aparelho.espera(1300);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        Aparelho.espera(700);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // "Permitir acesso"
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, proxima().getAction());
        Aparelho.acesso(true);
        // Pause then resume replays the return from the settings screen, so the launcher sees the
        // granted access before A hits Jogar.
        ctl.pause().resume();                         // volta dos ajustes
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // "Jogar"
        Intent jogo = proxima();
        assertEquals(GameActivity.class.getName(), jogo.getComponent().getClassName());
        // The extra "principal" names the native library the game activity loads.
        assertEquals("libvt_eboot.so", jogo.getStringExtra("principal"));
    }

    @Test
    public void pastaIncompletaLevaAFolhaDeInstalacao() {
        Aparelho.acesso(true);
        // PastasTest shows shaders as a required part, so deleting it leaves the folder incomplete
        // and the first button becomes the install action.
        new File(Aparelho.pastaDoJogo(), "shaders").delete();
        abrir();
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // "Instalar o jogo": a folha abre no PKG
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // a linha do PKG abre o seletor
        // The picker is started for a result, so it is read from the activity shadow and not
        // through proxima().
        assertEquals(Intent.ACTION_OPEN_DOCUMENT,
                shadowOf(act).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void proporcaoEIdiomaSaoGravados() throws Exception {
        Aparelho.acesso(true);
        File raiz = Aparelho.pastaDoJogo();
        abrir();
        atalho(5);                                    // Tela
        // Two DOWN presses and A pick the third aspect option, which is stored in the game folder
        // as "18:9" under Opcoes.PROPORCAO.
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);
        assertEquals("18:9", Opcoes.ler(raiz, Opcoes.PROPORCAO, null));
        Aparelho.tecla(act, KEYCODE_BACK);
        Aparelho.espera(600);
        Aparelho.teclas(act, KEYCODE_DPAD_LEFT, KEYCODE_BUTTON_A);   // o foco voltou à Tela; ao lado, Idioma
        int antes = Idioma.atual(act);
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);
        int agora = Idioma.atual(act);
        // Any change of language passes; the exact value does not matter.
        assertTrue(agora != antes);
        // idioma.txt in the app's files dir holds the new index as text, and trim drops a trailing
        // newline.
        assertEquals(agora + "", new String(Files.readAllBytes(new File(act.getFilesDir(), "idioma.txt").toPath()),
                StandardCharsets.UTF_8).trim());
    }

    @Test
    public void trofeusZeramComDoisToques() throws Exception {
        Aparelho.acesso(true);
        File raiz = Aparelho.pastaDoJogo();
        // One trophy with id 0 is defined, and the unlocked file below lists id 0, one id per
        // line.
        Aparelho.trofeus(raiz, "NPWR00001_00", "<title-name>Jogo</title-name>"
                + "<trophy id=\"0\" ttype=\"G\"><name>Primeiro</name><detail>d</detail></trophy>");
        File ganhos = Trofeus.desbloqueados(raiz, "NPWR00001_00");
        ganhos.getParentFile().mkdirs();
        Files.write(ganhos.toPath(), "0\n".getBytes(StandardCharsets.UTF_8));
        abrir();
        atalho(2);                                    // Troféus
        Aparelho.tecla(act, KEYCODE_DPAD_UP);         // o botão de zerar
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        assertTrue(ganhos.isFile());                  // o primeiro toque só pede confirmação
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        // The second press removes the unlocked list but keeps a copy with the .bak suffix.
        assertFalse(ganhos.isFile());
        assertTrue(new File(ganhos.getPath() + ".bak").isFile());
    }

    @Test
    public void modsTrocamDeVagaDesligamBaixamOPackEAdicionamZip() throws Exception {
        Aparelho.acesso(true);
        File raiz = Aparelho.pastaDoJogo();
        // One local mod with one file, so the list already has a single entry before the pack
        // arrives.
        new File(raiz, "mods/Roupa").mkdirs();
        Files.write(new File(raiz, "mods/Roupa/RYU_01.dds").toPath(), new byte[]{1});
        File rels = Files.createTempDirectory("rels").toFile();
        // The pack is placed under owner/repo/tag so the local server offers it as an asset of
        // release v1.
        Zips.zip(new File(rels, REPO + "/v1/SFxT-Mods-Pack-1.zip"), "Ken/KEN_01.dds", "k");
        servir(rels);
        abrir();
        atalho(3);                                    // Mods
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);   // automática -> Trocada
        // Mods.estados maps each mod id to a state: 2 after choosing Trocada, and 0 after
        // switching all off.
        assertEquals(2, (int) Mods.estados(raiz).get(Mods.listar(raiz).get(0).id));
        Aparelho.teclas(act, KEYCODE_DPAD_UP, KEYCODE_BUTTON_A);   // desligar todos
        assertEquals(0, (int) Mods.estados(raiz).get(Mods.listar(raiz).get(0).id));
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);   // baixar o pack
        File ken = new File(raiz, "mods/SFxT-Mods-Pack/Ken/KEN_01.dds");
        // The download finishes in the background, so the test waits for the file and then for the
        // install toast before pressing more keys.
        Aparelho.ate(ken::isFile);
        assertTrue(ken.isFile());
        Aparelho.ate(() -> Aparelho.toasts().contains(Tr.t(" instalado: ")));   // a lista já foi remontada
        // o mod do pack entrou na lista: adicionar .zip ficou duas linhas abaixo
        Aparelho.teclas(act, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A);
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        File zip = Zips.zip(new File(Files.createTempDirectory("z").toFile(), "Chun.zip"), "CHN_01.dds", "c");
        // Feeds the picker a RESULT_OK with a file Uri, as if Chun.zip were chosen; the zip's name
        // becomes the mod folder, giving mods/Chun/CHN_01.dds.
        shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertTrue(new File(raiz, "mods/Chun/CHN_01.dds").isFile());
    }

    @Test
    public void apoioGithubPreviaESair() {
        Aparelho.acesso(true);
        Aparelho.pastaDoJogo();
        abrir();
        atalho(1);                                    // GitHub do autor
        assertEquals("https://perfil.example/devexemplo", proxima().getData().toString());
        // Five RIGHT presses from the GitHub shortcut reach the on-screen controls shortcut, whose
        // A launches the game activity with principal "previa".
        Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);
        Aparelho.tecla(act, KEYCODE_DPAD_RIGHT);      // controles na tela
        Aparelho.tecla(act, KEYCODE_BUTTON_A);
        assertEquals("previa", proxima().getStringExtra("principal"));
        Aparelho.tecla(act, KEYCODE_DPAD_DOWN);       // a fileira de baixo, no Jogar
        // From Jogar, three RIGHT presses and A open the support sheet, and the wait lets it
        // appear.
        Aparelho.teclas(act, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_BUTTON_A);
        Aparelho.espera(500);
        Aparelho.tecla(act, KEYCODE_BUTTON_A);        // o primeiro cartão: LivePix
        // The first card opens an external https link.
        assertTrue(proxima().getData().toString().startsWith("https://livepix.gg/"));
        Aparelho.tecla(act, KEYCODE_BACK);            // fecha a folha
        Aparelho.espera(600);
        // Back on the sheet only closes it; on the main screen the first Back shows the "press
        // again" toast and the second finishes the activity.
        assertFalse(act.isFinishing());
        Aparelho.tecla(act, KEYCODE_BACK);
        assertTrue(Aparelho.toasts().contains(Tr.t("Aperte voltar de novo para sair")));
        Aparelho.tecla(act, KEYCODE_BACK);
        assertTrue(act.isFinishing());
    }
}
