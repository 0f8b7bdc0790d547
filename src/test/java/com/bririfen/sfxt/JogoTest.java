/*
 * Runs GameActivity on a landscape 800 by 400 dp screen and checks what reaches the runtime
 * through its static native methods. Touches on ControlesView become button bits and context
 * changes, and the ≡ menu changes preferences and opens the graphics panel. A physical controller
 * hides the on-screen controls, and files in the game root feed shader progress, trophies and a
 * relaunch. ligar prepares a game root with 30 shader files. jogar starts the activity with a
 * principal library name and keeps the decor view and ControlesView that the touch helpers use.
 */
package com.bririfen.sfxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** O jogo no stand-in do runtime, com os controles, o menu, o monitor e os avisos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class JogoTest {
    private GameActivity act;
    private org.robolectric.android.controller.ActivityController<GameActivity> ctl;
    private File raiz;
    private View decor;
    /**
     * Stays null if jogar finds no ControlesView among the root's children, and ponto then fails.
     */
    private ControlesView controles;

    @Before
    public void ligar() throws Exception {
        Aparelho.preparar();
        Aparelho.acesso(true);
        raiz = Aparelho.pastaDoJogo();
        // 30 one-byte files; nativeShaders later reports this count as its total.
        for (int i = 0; i < 30; i++) Files.write(new File(raiz, "shaders/s" + i).toPath(), new byte[]{1});
    }

    private void jogar(String principal) {
        ctl = Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("principal", principal)).setup();
        act = ctl.get();
        decor = act.getWindow().getDecorView();
        // The root layout is the first child of the content frame, and ControlesView is one of its
        // children.
        ViewGroup raizView = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < raizView.getChildCount(); i++)
            if (raizView.getChildAt(i) instanceof ControlesView) controles = (ControlesView) raizView.getChildAt(i);
        // Lets posted startup work run before the test acts.
        Aparelho.espera(100);
    }

    /** px de um controle ancorado: dx/dy em dp da borda, como no ControlesView. */
    private float[] ponto(int ax, float dx, int ay, float dy) {
        float d = act.getResources().getDisplayMetrics().density;
        // The scale is density times height-in-dp/420, capped at 1; at 400 dp high it is about
        // 0.952 of the density.
        float s = d * Math.min(1f, (controles.getHeight() / d) / 420f);
        float w = controles.getWidth(), h = controles.getHeight();
        // Anchor 0 counts from the left or top, horizontal anchor 1 from the middle, and any other
        // value from the right or bottom; ponto(2, 84, 2, 84) gives (w - 84s, h - 84s).
        return new float[]{ax == 0 ? dx * s : ax == 1 ? w / 2f + dx * s : w - dx * s, ay == 0 ? dy * s : h - dy * s};
    }

    private void tocar(float[] p) {
        Aparelho.toque(decor, p[0], p[1]);
    }

    @Test
    public void jogoComecaEOsToquesChegamComoBits() {
        jogar("libvt_eboot.so");
        assertEquals(0, GameActivity.contexto());          // abertura do jogo: só VOLTAR
        Aparelho.espera(2100);                             // 120 quadros: tela de seleção
        assertEquals(1, GameActivity.contexto());
        tocar(ponto(2, 84, 2, 84));                        // OK = CRUZ: o runtime vai para a luta
        assertEquals(2, GameActivity.contexto());
        long t = android.os.SystemClock.uptimeMillis();
        float[] lp = ponto(2, 190, 2, 124);
        // Touching the LP point sets the QUADRADO bit; lifting the finger clears it.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, lp[0], lp[1], 0));
        assertEquals(ControlesView.QUADRADO, controles.botoes());
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, lp[0], lp[1], 0));
        assertEquals(0, controles.botoes());
        // um dedo segura LP e outro toca o ≡: o menu abre e LP não fica preso
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, lp[0], lp[1], 0));
        float[] menu = ponto(1, 0, 0, 30);
        // Second pointer, id 1, at the menu button, sent as ACTION_POINTER_DOWN with pointer index
        // 1 packed into the action.
        android.view.MotionEvent.PointerProperties[] pp = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        pp[1].id = 1;
        android.view.MotionEvent.PointerCoords[] pc = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
        pc[0].x = lp[0]; pc[0].y = lp[1]; pc[1].x = menu[0]; pc[1].y = menu[1];
        // Dispatched straight to ControlesView rather than to the decor.
        controles.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_POINTER_DOWN
                | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        assertTrue(controles.menuAberto());
        assertEquals(0, controles.botoes());
        Aparelho.tecla(act, KeyEvent.KEYCODE_BACK);         // fecha o menu
        tocar(ponto(1, 70, 0, 30));                         // START: volta para a seleção
        assertEquals(1, GameActivity.contexto());
        float[] m = GameActivity.nativeMonitor();
        assertTrue(m[0] > 0.5f && m[1] > 55 && m[1] < 70);  // os quadros contados pelo runtime
    }

    @Test
    public void menuOpacidadePainelGraficoEFechar() {
        jogar("libvt_eboot.so");
        Aparelho.tecla(act, KeyEvent.KEYCODE_BUTTON_MODE);  // ≡
        assertTrue(controles.menuAberto());
        // Opacity is saved in the preferences named controles, under opacidade.
        Aparelho.teclas(act, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);   // opacidade +10%
        assertEquals(0.9f, act.getSharedPreferences("controles", 0).getFloat("opacidade", 0), 0.001f);
        for (int i = 0; i < 6; i++) Aparelho.tecla(act, KeyEvent.KEYCODE_DPAD_DOWN);
        Aparelho.tecla(act, KeyEvent.KEYCODE_BUTTON_A);     // opções gráficas: o painel do jogo
        assertFalse(controles.menuAberto());
        // r holds x, y, width and height as fractions of the view, which is why the touch below
        // multiplies them by the view's size.
        float[] r = GameActivity.nativeMenuRetangulo();
        assertNotNull(GameActivity.menuGeometria);
        // a última linha (4) do painel fecha: y do meio dela em unidades do painel, 100 + 4.5 * 100 de 700
        Aparelho.toque(decor, (r[0] + r[2] * 0.2f) * controles.getWidth(), (r[1] + r[3] * 550f / 700f) * controles.getHeight());
        // Closing the panel leaves no rectangle.
        assertNull(GameActivity.nativeMenuRetangulo());
        Aparelho.tecla(act, KeyEvent.KEYCODE_BUTTON_MODE);
        Aparelho.tecla(act, KeyEvent.KEYCODE_DPAD_UP);      // o último item: fechar o jogo
        Aparelho.tecla(act, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(act.isFinishing());
        // Closing the game also kills the process, not only the activity.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void controleFisicoEscondeOsControlesEChegaAoJogo() {
        jogar("libvt_eboot.so");
        Aparelho.espera(2100);
        // A controller key acts as CRUZ and switches the touch controls off.
        Aparelho.tecla(act, KeyEvent.KEYCODE_BUTTON_A);     // CRUZ pelo controle
        assertEquals(2, GameActivity.contexto());
        tocar(ponto(2, 84, 2, 84));                         // OK escondido não aperta nada
        assertEquals(2, GameActivity.contexto());
        Aparelho.tecla(act, KeyEvent.KEYCODE_BACK);         // voltar abre o menu
        assertTrue(controles.menuAberto());
        Aparelho.tecla(act, KeyEvent.KEYCODE_BACK);         // e fecha
        assertFalse(controles.menuAberto());
    }

    @Test
    public void shadersTrofeuERelancar() throws Exception {
        Aparelho.trofeus(raiz, "NPWR00001_00", "<title-name>J</title-name>"
                + "<trophy id=\"3\" ttype=\"B\"><name>Primeiro golpe</name><detail>d</detail></trophy>");
        jogar("libvt_eboot.so");
        // s[1] counts the 30 files made in ligar.
        int[] s = GameActivity.nativeShaders();
        assertEquals(30, s[1]);
        assertEquals(1, s[2]);                              // compilando
        Aparelho.espera(1000);
        assertEquals(0, GameActivity.nativeShaders()[2]);   // terminou
        // A line "trofeu <list> <id>" in this file unlocks that trophy; the wait of just over a
        // second lets the file be read.
        Files.write(new File(raiz, "data/vitart_comandos.txt").toPath(),
                "trofeu NPWR00001_00 3\n".getBytes(StandardCharsets.UTF_8));
        Aparelho.espera(1100);
        // The unlocked ids are saved in the file that desbloqueados returns.
        assertEquals("3", new String(Files.readAllBytes(Trofeus.desbloqueados(raiz, "NPWR00001_00").toPath()),
                StandardCharsets.UTF_8).trim());
        float meio = controles.getWidth() / 2f;
        // A touch near the bottom misses the notice.
        assertFalse(GameActivity.tocarTrofeu(meio, controles.getHeight() - 5));
        float y = controles.getHeight() / 2f;
        boolean tocou = false;
        // Scans the top half in 4 px steps until a touch lands on the notice.
        for (float yy = 0; yy < y && !tocou; yy += 4) tocou = GameActivity.tocarTrofeu(meio, yy);
        assertTrue(tocou);                                  // o aviso estava lá e levou o toque
        assertFalse(GameActivity.tocarTrofeu(meio, y / 2)); // e sumiu
        Files.write(new File(raiz, "data/vitart_comandos.txt").toPath(), "relancar\n".getBytes(StandardCharsets.UTF_8));
        Aparelho.espera(1100);
        Intent r = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelaunchActivity.class.getName(), r.getComponent().getClassName());
        assertEquals(android.os.Process.myPid(), r.getIntExtra(RelaunchActivity.EXTRA_PID, 0));
        // The pid extra is replaced with -1 before RelaunchActivity is built directly.
        Robolectric.buildActivity(RelaunchActivity.class, r.putExtra(RelaunchActivity.EXTRA_PID, -1)).setup();
        Aparelho.espera(100);
        Intent novo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), novo.getComponent().getClassName());
        // The relaunch keeps the same principal library.
        assertEquals("libvt_eboot.so", novo.getStringExtra("principal"));
    }

    @Test
    public void semShadersAoFecharNadaFicaNaFila() {
        for (File f : new File(raiz, "shaders").listFiles()) f.delete();
        jogar("libvt_eboot.so");                            // a compilação nunca termina
        // Full teardown while shader compilation is still pending.
        ctl.pause().stop().destroy();
        Aparelho.espera(200);
        // Duration.ZERO means nothing is left scheduled on the main looper after destroy.
        assertEquals(java.time.Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void previaSemJogoVoltaAoLancador() {
        jogar("previa");
        // The principal "previa" runs with no game, in context -1.
        assertEquals(-1, GameActivity.contexto());
        Aparelho.tecla(act, KeyEvent.KEYCODE_BACK);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
