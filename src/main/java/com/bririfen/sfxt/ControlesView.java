/*
 * Draws a touch overlay of buttons, a directional pad and a menu button over a running game. It
 * turns finger positions into a button bitmask plus four analog axes sent through Saida, and
 * forwards touches on free areas to the game screen as normalized coordinates. Each Controle holds
 * its anchored position, its bitmaps for the current visual and its live touch state. onTouchEvent
 * feeds apertar, mover and soltar, which update that state, and enviar then packs it for the game,
 * while onDraw composites the cached bitmaps and animates the Neon and HUD visuals. Settings and
 * positions live in the "controles" preferences: ler loads them once in the constructor and gravar
 * writes them after each change, while a repeating task polls GameActivity for the game context
 * that decides which controls apply.
 */
package com.bririfen.sfxt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// Controles de toque por cima do jogo: botões, direcional, menu, edição de
// posições e painel de ajustes da prévia.
final class ControlesView extends View {
    // bits dos botões enviados ao jogo
    static final int L3 = 2, R3 = 4, START = 8,
            CIMA = 1 << 4, DIREITA = 1 << 5, BAIXO = 1 << 6, ESQUERDA = 1 << 7,
            L2 = 1 << 8, R2 = 1 << 9, L1 = 1 << 10, R1 = 1 << 11,
            TRIANGULO = 1 << 12, CIRCULO = 1 << 13, CRUZ = 1 << 14, QUADRADO = 1 << 15,
            SELECT = 1;

    /**
     * Callbacks to the game side. controles receives the full mask and four axes from enviar, each
     * axis 0..255 with 128 at rest. toque receives a press flag and a position already clamped to
     * 0..1. sair and voltarAoLancador are called from the menu items and the launcher pill.
     */
    interface Saida {
        void controles(int botoes, int lx, int ly, int rx, int ry);
        void toque(boolean aperta, float x, float y);
        void sair();
        void voltarAoLancador();
    }

    /**
     * The type picks the hit margin, the art and how mover reads the finger; MENU opens the panel
     * instead of pressing bits.
     */
    private enum Tipo { BOTAO, MINI, DIRECIONAL, ANALOGICO, MENU }

    /**
     * One on-screen control. Its position is an offset in dp from an anchor edge, so layouts
     * survive screen size changes. raio, cx and cy turn it into pixels using the view's current dp
     * and the global scale, so a change to either needs desenhar to rebuild the bitmaps.
     */
    private final class Controle {
        final String id;
        final Tipo tipo;
        /**
         * Several bits at once make a combination press: 3P sets three face-button bits with a
         * single touch.
         */
        final int bits;          // bits de botão que este controle aperta
        final int icone;
        final int cor;
        final String selo;
        final String rotulo;
        final boolean esquerdo;  // analógico: esquerdo ou direito
        /**
         * cy0 tests ay only against 0, so ay 1 and 2 are both measured from the bottom edge.
         */
        final int ax, ay;        // âncora: 0 esq/topo, 1 centro, 2 dir/baixo
        float dx, dy, tam;
        // posição e tamanho padrão -- base da restauração e do layout padrão
        final float dx0, dy0, tam0;

        /**
         * Pointer id holding this control, or -1 when free; a control takes at most one finger,
         * and apertar skips it while it is held.
         */
        int dedo = -1;
        boolean apertado;
        int braco;        // direções do direcional: 1 cima, 2 direita, 4 baixo, 8 esquerda
        float kx, ky;     // deslocamento do topo, em -1..1
        Bitmap solto, preso;
        /**
         * The classic pad and the stick draw this under their moving or lit layer.
         */
        Bitmap base;                                             // arte base (direcional/analógico)
        Bitmap[] bracos;                                         // direcional com cada direção acesa
        // visuais Neon e HUD: cada estado é uma imagem e a animação é
        // composta por cima
        Bitmap nSolto, nPreso, nAro, nTopo, nTopoPreso;
        /**
         * Filled lazily by cruz and emptied by reciclar.
         */
        final HashMap<Integer, Bitmap> nCruz = new HashMap<>();  // direcional em cruz, um por direção (0..15)
        /**
         * afundar drives the crossfade between the released and pressed images in desenharNeon;
         * giro advances only while the pad is held.
         */
        float afundar, giro;                                     // 0 solto..1 preso / ângulo do anel
        /**
         * -1 means no animation is running; desenharNeon puts each back to -1 once its time has
         * passed.
         */
        long ondaT = -1, soltouT = -1;                           // início da onda / da soltura
        /**
         * NaN means the pad sits at its anchored home; cx and cy test only fx, so fy is read only
         * while fx is set.
         */
        float fx = Float.NaN, fy;                                // posição do direcional flutuante
        /**
         * Compared with System.currentTimeMillis in apertar; a second touch within 280 ms marks
         * the stick as pressed.
         */
        long ultimoToque;                                        // dois toques rápidos apertam o analógico

        /**
         * Copies the starting position into both the live fields and the defaults, so the values
         * passed here are the ones the reset paths restore.
         */
        Controle(String id, Tipo tipo, int bits, int icone, int cor, String selo,
                 String rotulo, boolean esquerdo, int ax, int ay, float dx, float dy, float tam) {
            this.id = id; this.tipo = tipo; this.bits = bits; this.icone = icone;
            this.cor = cor; this.selo = selo; this.rotulo = rotulo;
            this.esquerdo = esquerdo; this.ax = ax; this.ay = ay;
            this.dx = dx; this.dy = dy; this.tam = tam;
            this.dx0 = dx; this.dy0 = dy; this.tam0 = tam;
        }

        // o menu não muda de tamanho
        float escala() { return tipo == Tipo.MENU ? 1f : tamanho; }
        /**
         * Pixel radius. Example: tam 30 with dp 2.5 and tamanho 1.2 gives 90 px.
         */
        float raio() { return tam * dp * escala(); }
        float cx() { return Float.isNaN(fx) ? cx0() : fx; }
        float cy() { return Float.isNaN(fx) ? cy0() : fy; }

        /**
         * Anchor 0 counts dx from the left edge, 1 from the horizontal center (a negative dx such
         * as SELECT's -70 goes left), and anything else from the right edge.
         */
        float cx0() {
            if (ax == 0) return dx * dp;
            if (ax == 1) return getWidth() / 2f + dx * dp;
            return getWidth() - dx * dp;
        }

        /**
         * Example: LP has ay 2 and dy 124, so on a 1000 px tall view with dp 2.5 its center sits
         * at 1000 - 310 = 690 px.
         */
        float cy0() {
            return ay == 0 ? dy * dp : getHeight() - dy * dp;
        }

        /**
         * Hit test around the home position from cx0 and cy0, not the floating one. The margin
         * depends on the type: 1.2 for the stick, 1.15 for buttons, 1.4 for minis, 1.1 for the pad
         * and the menu. Squared distances avoid a square root.
         */
        boolean dentro(float x, float y) {
            float cx = cx0(), cy = cy0();
            float r = raio() * (tipo == Tipo.ANALOGICO ? 1.2f : tipo == Tipo.BOTAO ? 1.15f
                    : tipo == Tipo.MINI ? 1.4f : 1.1f);
            float ddx = x - cx, ddy = y - cy;
            return ddx * ddx + ddy * ddy <= r * r;
        }

        // texto desenhado nos visuais Neon e HUD
        String textoNeon() {
            if (tipo == Tipo.MENU) return "\u2261";
            if (rotulo != null && (id.equals("ok") || id.equals("voltar"))) return rotulo;
            if (bits == START) return "START";
            if (bits == SELECT) return "SELECT";
            return rotulo;
        }

        // botão de golpe (LP, MP, 3P...); menu, OK, VOLTAR e START/SELECT não são
        boolean golpe() {
            return tipo == Tipo.BOTAO && icone == 0 && rotulo != null
                    && !id.equals("ok") && !id.equals("voltar");
        }

        /**
         * Rebuilds every bitmap this control needs for the current visual and size, after reciclar
         * frees the old ones. Neon (3) and HUD (4) fill the n* fields for buttons, the menu and
         * the pad and return early. MINI and ANALOGICO have no case there, so they fall through to
         * the lower switch, where any visual other than 2 picks the Aero art.
         */
        void desenhar() {
            reciclar();
            if (visual == 4) {        // HUD
                float tam = raio();
                switch (tipo) {
                    case BOTAO:
                    case MENU: {
                        if (golpe()) {
                            nSolto = DesenhoNeon.imagem(tam * 1.75f,
                                    (c, a, b) -> DesenhoHud.botao(c, a, b, tam, rotulo, false));
                            nPreso = DesenhoNeon.imagem(tam * 1.75f,
                                    (c, a, b) -> DesenhoHud.botao(c, a, b, tam, rotulo, true));
                        } else {
                            String rot = textoNeon();
                            // Longer text such as START gets a wider image: 2.25 times the radius
                            // instead of 1.75.
                            float img = tam * (rot.length() > 2 ? 2.25f : 1.75f);
                            nSolto = DesenhoNeon.imagem(img,
                                    (c, a, b) -> DesenhoHud.utilitario(c, a, b, tam, rot, false));
                            nPreso = DesenhoNeon.imagem(img,
                                    (c, a, b) -> DesenhoHud.utilitario(c, a, b, tam, rot, true));
                        }
                        return;
                    }
                    case DIRECIONAL: {
                        nSolto = DesenhoNeon.imagem(tam * 1.35f,
                                (c, a, b) -> DesenhoHud.base(c, a, b, tam, false));
                        nPreso = DesenhoNeon.imagem(tam * 1.35f,
                                (c, a, b) -> DesenhoHud.base(c, a, b, tam, true));
                        nAro = DesenhoNeon.imagem(tam * 0.7f,
                                (c, a, b) -> DesenhoHud.aro(c, a, b, tam));
                        // The thumb image is built for a radius of 0.42 of the pad, with margin
                        // for its glow.
                        nTopo = DesenhoNeon.imagem(tam * 0.42f * 1.7f,
                                (c, a, b) -> DesenhoHud.topo(c, a, b, tam * 0.42f, false));
                        nTopoPreso = DesenhoNeon.imagem(tam * 0.42f * 1.7f,
                                (c, a, b) -> DesenhoHud.topo(c, a, b, tam * 0.42f, true));
                        return;
                    }
                }
            }
            if (visual == 3) {   // Neon
                float tam = raio();
                switch (tipo) {
                    case BOTAO:
                    case MENU: {
                        if (golpe()) {
                            nSolto = DesenhoNeon.imagem(tam * 1.7f,
                                    (c, a, b) -> DesenhoNeon.botao(c, a, b, tam, rotulo, 0, 0, -1f, 1f));
                            nPreso = DesenhoNeon.imagem(tam * 1.7f,
                                    (c, a, b) -> DesenhoNeon.botao(c, a, b, tam, rotulo, 1f, 1f, -1f, 1f));
                        } else {
                            String rot = textoNeon();
                            nSolto = DesenhoNeon.imagem(tam * 1.6f,
                                    (c, a, b) -> DesenhoNeon.utilitario(c, a, b, tam, rot, false, 1f));
                            nPreso = DesenhoNeon.imagem(tam * 1.6f,
                                    (c, a, b) -> DesenhoNeon.utilitario(c, a, b, tam, rot, true, 1f));
                        }
                        return;
                    }
                    case DIRECIONAL: {
                        nSolto = DesenhoNeon.imagem(tam * 1.45f,
                                (c, a, b) -> DesenhoNeon.baseAnalogico(c, a, b, tam, 0, 1f));
                        nPreso = DesenhoNeon.imagem(tam * 1.45f,
                                (c, a, b) -> DesenhoNeon.baseAnalogico(c, a, b, tam, 1f, 1f));
                        nAro = DesenhoNeon.imagem(tam * 1.05f,
                                (c, a, b) -> DesenhoNeon.aro(c, a, b, tam, 0, 1f));
                        nTopo = DesenhoNeon.imagem(tam * 0.42f * 1.6f,
                                (c, a, b) -> DesenhoNeon.topoAnalogico(c, a, b, tam * 0.42f, false, 1f));
                        nTopoPreso = DesenhoNeon.imagem(tam * 0.42f * 1.6f,
                                (c, a, b) -> DesenhoNeon.topoAnalogico(c, a, b, tam * 0.42f, true, 1f));
                        return;
                    }
                }
            }
            // Path for Cristal and Minimalista, also taken by MINI and ANALOGICO under Neon and
            // HUD.
            switch (tipo) {
                case BOTAO:
                    // Fight buttons always use the DesenhoLuta art, whatever the visual.
                    if (icone == 0 && rotulo != null) {          // golpe
                        solto = DesenhoLuta.botao(raio(), rotulo, false);
                        preso = DesenhoLuta.botao(raio(), rotulo, true);
                        break;
                    }
                    solto = visual == 2 ? DesenhoMinimal.acao(raio(), icone, cor, selo, false)
                            : DesenhoAero.acao(raio(), icone, cor, selo, false);
                    preso = visual == 2 ? DesenhoMinimal.acao(raio(), icone, cor, selo, true)
                            : DesenhoAero.acao(raio(), icone, cor, selo, true);
                    break;
                case MENU:
                    solto = visual == 2 ? DesenhoMinimal.menu(raio(), false)
                            : DesenhoAero.menu(raio(), false);
                    preso = visual == 2 ? DesenhoMinimal.menu(raio(), true)
                            : DesenhoAero.menu(raio(), true);
                    break;
                case DIRECIONAL:
                    // One plain base plus eight lit variants, picked in onDraw by the table that
                    // maps direction bits to an index.
                    base = DesenhoLuta.direcional(raio(), -1);
                    bracos = new Bitmap[8];
                    for (int i = 0; i < 8; i++) bracos[i] = DesenhoLuta.direcional(raio(), i);
                    break;
                case MINI:
                    solto = visual == 2 ? DesenhoMinimal.mini(raio(), rotulo, false)
                            : DesenhoAero.mini(raio(), rotulo, false);
                    preso = visual == 2 ? DesenhoMinimal.mini(raio(), rotulo, true)
                            : DesenhoAero.mini(raio(), rotulo, true);
                    break;
                case ANALOGICO:
                    base = visual == 2 ? DesenhoMinimal.baseAnalogico(raio(), rotulo)
                            : DesenhoAero.baseAnalogico(raio(), rotulo);
                    solto = visual == 2 ? DesenhoMinimal.topoAnalogico(raio() * .5f, false)
                            : DesenhoAero.topoAnalogico(raio() * .5f, false);
                    preso = visual == 2 ? DesenhoMinimal.topoAnalogico(raio() * .5f, true)
                            : DesenhoAero.topoAnalogico(raio() * .5f, true);
                    break;
            }
        }

        // libera os bitmaps de todos os visuais
        void reciclar() {
            // Every field is set to null afterwards, so a later onDraw never touches a recycled
            // bitmap; nCruz is emptied so that cruz rebuilds on demand.
            for (Bitmap b : new Bitmap[]{solto, preso, base, nSolto, nPreso,
                    nAro, nTopo, nTopoPreso})
                if (b != null) b.recycle();
            if (bracos != null) for (Bitmap b : bracos) b.recycle();
            for (Bitmap b : nCruz.values()) b.recycle();
            nCruz.clear();
            nSolto = nPreso = nAro = nTopo = nTopoPreso = base = solto = preso = null;
            bracos = null;
        }

        // direcional em cruz por direção, gerado só quando usado
        Bitmap cruz(int braco) {
            Bitmap b = nCruz.get(braco);
            if (b == null) {
                float tam = raio();
                b = visual == 4 ? DesenhoNeon.imagem(tam * 1.3f,
                        (c, a, bb) -> DesenhoHud.cruz(c, a, bb, tam, braco))
                        : DesenhoNeon.imagem(tam * 1.3f,
                                (c, a, b2) -> DesenhoNeon.cruz(c, a, b2, tam, braco, 1f));
                nCruz.put(braco, b);
            }
            return b;
        }
    }

    /**
     * Store named "controles"; only ler reads it and only gravar writes it.
     */
    private final SharedPreferences prefs;
    private final Saida saida;
    /**
     * List order is the stacking order. Later entries are drawn last, and apertar and editar test
     * from the end, so they win overlapping touches.
     */
    private final List<Controle> controles = new ArrayList<>();
    // visuais: Cristal, Minimalista, Neon, HUD
    private static final String[] VISUAIS = {null, Tr.t("Cristal"), Tr.t("Minimalista"), Tr.t("Neon"), "HUD"};
    private static final String[] VISUAIS_ID = {null, "cristal", "minimalista", "neon", "hud"};
    // estilos do direcional:
    //   Neon (padrão)
    //   Flutuante      -- a base aparece onde o dedo encosta (só lado esquerdo)
    //   Cruz           -- cruz fixa que acende a direção apertada
    private static final String[] ESTILOS = {Tr.t("Neon"), Tr.t("Flutuante"), Tr.t("Cruz")};
    /**
     * Ids saved in the preferences; ler falls back to index 0 when a stored id is not in this
     * list.
     */
    private static final String[] ESTILOS_ID = {"neon", "flutuante", "cruz"};
    private boolean previa;           // modo prévia: edição com painel de ajustes
    private long ultimoQuadro;        // dt do loop de animação
    /**
     * Range 1..4: 2 selects the Minimalista art and 3 and 4 the Neon and HUD images; any value
     * other than 2 takes DesenhoAero in the classic switch.
     */
    private int visual;               // índice em VISUAIS
    /**
     * 0 Neon, 1 floating, 2 cross; every change goes through redesenhar.
     */
    private int estilo;               // índice em ESTILOS = o direcional
    private float tamanho = 1f;       // escala geral dos controles (0.6..1.5)
    private float opacidade = 0.8f;   // transparência dos controles (0.2..1)
    private boolean vibrar = true;
    private boolean escondidos;      // "esconder controles": só o menu fica
    private boolean autoEscondidos;  // escondidos ao usar controle físico (voltam no primeiro toque)
    private boolean menuAberto;      // painel do menu
    private boolean menuNoControle;  // navegação veio do controle: realce
    /**
     * Highlighted menu row, 0..12, moved by teclaMenu and set by tocarMenu.
     */
    private int selMenu;
    // contexto do jogo: 0 só VOLTAR, 1 seleção, outros partida; -1 ainda não consultado
    private int contexto = -1;
    /**
     * Polls GameActivity.contexto every 150 ms while the view is attached and calls mudarContexto
     * only when the value changes.
     */
    private final Runnable consultaContexto = new Runnable() {
        @Override public void run() {
            int c = GameActivity.contexto();
            if (c != contexto) mudarContexto(c);
            postDelayed(this, 150);
        }
    };

    /**
     * Decides whether a control shows and takes touch in the current context. The menu is always
     * in, context 0 keeps only VOLTAR, and 1 keeps OK, VOLTAR, the pad and START. Any other value,
     * including the initial -1, keeps everything except OK and VOLTAR.
     */
    private boolean noContexto(Controle c) {
        if (c.tipo == Tipo.MENU) return true;
        boolean selecao = c.id.equals("ok") || c.id.equals("voltar");
        switch (contexto) {
            case 0: return c.id.equals("voltar");
            case 1: return selecao || c.tipo == Tipo.DIRECIONAL || c.bits == START;
            default: return !selecao;   // partida: tudo menos OK/VOLTAR
        }
    }

    // layouts prontos: {dx, dy, tam} de cada id de LAYOUT_IDS
    // ordem: LP MP HP 3P LK MK HK 3K TAG
    private static final String[] LAYOUT_IDS = {"lp", "mp", "hp", "3p", "lk", "mk", "hk", "3k", "tag"};
    /**
     * Rows follow the order of LAYOUT_IDS, with values in dp from the bottom-right anchor that
     * those buttons share.
     */
    private static final float[][] ARCADE8 = {
            {254, 119, 28}, {184, 139, 28}, {114, 134, 28}, {44, 125, 28},
            {254, 52, 28}, {184, 72, 28}, {114, 67, 28}, {44, 58, 28},
            {79, 196, 19}};
    private static final float[][] ARCADE6 = {
            {196, 118, 30}, {126, 134, 30}, {56, 128, 30}, {196, 200, 18},
            {196, 50, 30}, {126, 66, 30}, {56, 60, 30}, {56, 202, 18},
            {126, 214, 18}};

    /**
     * nomeLayout shows "Personalizado" for -1 or any value outside LAYOUTS.
     */
    private int layoutPronto;         // -1 = editado na mão / 0 padrão / 1 arcade8 / 2 arcade6

    private final Vibrator vibrador;  // vibração de toque
    private final Paint colar = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * One rect per row of textosMenu, filled by painelCristal and read by tocarMenu; entries stay
     * null until the menu has been drawn once.
     */
    private final RectF[] itens = new RectF[13];  // área dos itens do menu
    /**
     * Horizontal center of the "− value +" text of the adjustable rows; tocarMenu splits left from
     * right there.
     */
    private final float[] meioAjuste = new float[13];
    // visuais Neon e HUD: compõe a animação em cima de cada imagem
    private final Paint neonColar = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke paint for the expanding ring drawn when a Neon or HUD button is pressed.
     */
    private final Paint neonOnda = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix neonM = new Matrix();
    private float dp;                 // pixel virtual, ajustado pela altura da view
    private final float densidade;
    private final RectF btVoltar = new RectF();
    private final RectF btDesfazer = new RectF();
    /**
     * Starts at -1 so the first call to avisarTopoLivre always reports.
     */
    private float topoLivre = -1;     // fração da altura ocupada por controles no topo (avisada ao troféu)
    /**
     * Empty whenever the pill is not on screen, so onTouchEvent and tocarPrevia cannot hit a stale
     * area.
     */
    private final RectF btLancador = new RectF();  // pílula "voltar ao lançador" da prévia
    /**
     * Row rects of the preview panel, by slot, refreshed on each draw.
     */
    private final RectF[] pvLinhas = new RectF[7];
    /**
     * Pill center for each slot whose row has minus and plus halves, 0 for rows that only advance.
     */
    private final float[] pvMeio = new float[7];
    private final RectF pvCaixa = new RectF();
    /**
     * Maps each slot to a menu item index, so the preview panel reuses textosMenu and acionarItem.
     */
    private static final int[] PV_ITENS =
            {6, 1, 2, 4, 5, 3};   // layout, opacidade, tamanho, visual, direcional, vibração
    private final RectF btOriginais = new RectF();
    /**
     * Built by fundoPrevia; without it painelPrevia fills the box with a darker solid.
     */
    private Bitmap fundoBorrado;      // fundo borrado atrás do painel da prévia

    /**
     * While true, touches go to editar instead of the game, and every control is drawn with its
     * outline.
     */
    private boolean editando;
    /**
     * Control being dragged by the first finger, chosen on ACTION_DOWN and cleared on ACTION_UP.
     */
    private Controle arrastado;
    /**
     * Finger offset from the control's home center, so dragging does not snap the center to the
     * finger.
     */
    private float arrastoX, arrastoY;
    /**
     * Flat array with three floats per control in list order; desfazerEdicao reads it by the same
     * index.
     */
    private float[] antesDeEditar;    // {dx,dy,tam} de cada controle ao entrar na edição
    private float antesOp;
    private float antesTam;
    private int antesVisual, antesEstilo, antesLayout;
    private boolean antesVibrar;

    /**
     * Mask last sent by enviar, returned by botoes().
     */
    private int botoes;
    /**
     * Pointer id forwarded to the game screen, or -1; only one such finger is tracked at a time.
     */
    private int dedoTela = -1;

    /**
     * dp starts at the raw density and is corrected in onSizeChanged. ler must run after the
     * controls are added, because it overwrites each one's position by id.
     */
    ControlesView(Context contexto, Saida saida) {
        super(contexto);
        this.saida = saida;
        densidade = contexto.getResources().getDisplayMetrics().density;
        dp = densidade;  // onSizeChanged corrige com a altura real
        prefs = contexto.getSharedPreferences("controles", Context.MODE_PRIVATE);
        DesenhoLuta.iniciar(contexto);
        // Loads the shared fonts only while Estilo.titulo is still the default bold face.
        if (Estilo.titulo == Typeface.DEFAULT_BOLD) Estilo.carregar(contexto);
        vibrador = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);

        controles.add(new Controle("lp", Tipo.BOTAO, QUADRADO, 0, 0, null, "LP", false, 2, 2, 190, 124, 30));
        controles.add(new Controle("mp", Tipo.BOTAO, TRIANGULO, 0, 0, null, "MP", false, 2, 2, 118, 124, 30));
        controles.add(new Controle("hp", Tipo.BOTAO, R2, 0, 0, null, "HP", false, 2, 2, 46, 124, 30));
        controles.add(new Controle("lk", Tipo.BOTAO, CRUZ, 0, 0, null, "LK", false, 2, 2, 190, 52, 30));
        controles.add(new Controle("mk", Tipo.BOTAO, CIRCULO, 0, 0, null, "MK", false, 2, 2, 118, 52, 30));
        controles.add(new Controle("hk", Tipo.BOTAO, L2, 0, 0, null, "HK", false, 2, 2, 46, 52, 30));
        // atalhos de três botões
        controles.add(new Controle("3p", Tipo.BOTAO, QUADRADO | TRIANGULO | R2, 0, 0, null, "3P", false, 2, 2, 190, 190, 20));
        controles.add(new Controle("tag", Tipo.BOTAO, TRIANGULO | CIRCULO, 0, 0, null, "TAG", false, 2, 2, 118, 190, 20));
        controles.add(new Controle("3k", Tipo.BOTAO, CRUZ | CIRCULO | L2, 0, 0, null, "3K", false, 2, 2, 46, 190, 20));
        // The pad is anchored bottom-left (ax 0, ay 2) and is the only control with bits 0; enviar
        // derives its bits from braco.
        controles.add(new Controle("dpad", Tipo.DIRECIONAL, 0, 0, 0, null, null, true, 0, 2, 104, 100, 76));
        controles.add(new Controle("sel", Tipo.BOTAO, SELECT, 1, 0xFF8A8F99, null, null, true, 1, 0, -70, 30, 18));
        controles.add(new Controle("sta", Tipo.BOTAO, START, 2, 0xFF8A8F99, null, null, false, 1, 0, 70, 30, 18));
        // The menu sits at the top center, with anchor 1 and 0.
        controles.add(new Controle("menu", Tipo.MENU, 0, 0, 0, null, null, false, 1, 0, 0, 30, 22));
        // OK and VOLTAR send the same bits as LK and MK; noContexto keeps them in different
        // contexts.
        controles.add(new Controle("ok", Tipo.BOTAO, CRUZ, 0, 0, null, Tr.t("OK"), false, 2, 2, 84, 84, 36));
        controles.add(new Controle("voltar", Tipo.BOTAO, CIRCULO, 0, 0, null, Tr.t("VOLTAR"), false, 2, 2, 176, 62, 28));

        ler();
    }

    /**
     * Reads every setting and every position. Unknown or empty visual ids fall back to HUD.
     */
    private void ler() {
        tamanho = prefs.getFloat("tamanho", 1f);
        opacidade = prefs.getFloat("opacidade", 0.8f);
        vibrar = prefs.getBoolean("vibrar", true);
        escondidos = prefs.getBoolean("escondidos", false);
        visual = Arrays.asList(VISUAIS_ID).indexOf(prefs.getString("visual", "neon"));
        if (visual <= 0) visual = 4;   // HUD = padrão
        estilo = Math.max(0, Arrays.asList(ESTILOS_ID).indexOf(prefs.getString("direcional", "neon")));
        // migrações do visual padrão, uma vez cada
        if (!prefs.getBoolean("v3", false)) {
            visual = 1;
            escondidos = false;
            prefs.edit().putBoolean("v3", true).putString("visual", "cristal")
                    .putBoolean("escondidos", false).apply();
        }
        if (!prefs.getBoolean("v4", false)) {
            visual = 3;
            prefs.edit().putBoolean("v4", true).putString("visual", "neon").apply();
        }
        if (!prefs.getBoolean("v5", false)) {
            visual = 4;
            prefs.edit().putBoolean("v5", true).putString("visual", "hud").apply();
        }
        // Positions are keyed "luta1.<id>.x", ".y" and ".t", falling back to dx0, dy0 and tam0.
        for (Controle c : controles) {
            c.dx = prefs.getFloat("luta1." + c.id + ".x", c.dx0);
            c.dy = prefs.getFloat("luta1." + c.id + ".y", c.dy0);
            c.tam = prefs.getFloat("luta1." + c.id + ".t", c.tam0);
        }
        layoutPronto = prefs.getInt("layout_pronto", 0);
    }

    /**
     * Writes every setting and every control's position in one editor; apply() commits in the
     * background. It runs after each menu action, each drag release and the end of editing.
     */
    private void gravar() {
        SharedPreferences.Editor e = prefs.edit();
        e.putFloat("tamanho", tamanho).putFloat("opacidade", opacidade)
                .putBoolean("vibrar", vibrar).putBoolean("escondidos", escondidos)
                .putString("visual", VISUAIS_ID[visual])
                .putString("direcional", ESTILOS_ID[estilo]);
        for (Controle c : controles)
            e.putFloat("luta1." + c.id + ".x", c.dx)
                    .putFloat("luta1." + c.id + ".y", c.dy)
                    .putFloat("luta1." + c.id + ".t", c.tam);
        e.putInt("layout_pronto", layoutPronto);
        e.apply();
    }

    private static final String[] LAYOUTS = {Tr.t("Padrão"), Tr.t("Arcade (8 botões)"), Tr.t("Arcade (6 botões)")};

    private String nomeLayout() {
        return layoutPronto >= 0 && layoutPronto < LAYOUTS.length
                ? LAYOUTS[layoutPronto] : Tr.t("Personalizado");
    }

    // layout pronto: reposiciona só os botões de LAYOUT_IDS
    private void aplicarLayout(int l) {
        layoutPronto = l;
        for (Controle c : controles) {
            int i = Arrays.asList(LAYOUT_IDS).indexOf(c.id);
            if (i < 0) continue;
            if (l == 0) {        // padrão
                c.dx = c.dx0;
                c.dy = c.dy0;
                c.tam = c.tam0;
                continue;
            }
            float[][] tabela = l == 1 ? ARCADE8 : ARCADE6;
            c.dx = tabela[i][0];
            c.dy = tabela[i][1];
            c.tam = tabela[i][2];
        }
        redesenhar();
    }

    /**
     * Regenerates every control's bitmaps. This is heavy, so it runs only when size, scale, visual
     * or pad style changes.
     */
    private void redesenhar() {
        for (Controle c : controles) c.desenhar();
        invalidate();
    }

    /**
     * Example: density 3 on a 1080 px tall view is 360 dp, so dp becomes 3 × 360 / 420 ≈ 2.57; at
     * 420 dp or taller, dp equals the density. The bitmaps depend on dp, hence redesenhar.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // dp pela altura: diminui em telas com menos de 420 dp de altura
        if (h > 0) dp = densidade * Math.min(1f, (h / densidade) / 420f);
        if (w > 0 && h > 0) redesenhar();
    }

    // controle físico em uso: esconde os controles da tela até o próximo toque
    void controleFisico() {
        // Releases everything so no touch-held button stays pressed while hidden; it does nothing
        // in the preview or when already hidden.
        if (!previa && !autoEscondidos) { autoEscondidos = true; soltarTudo(); invalidate(); }
    }

    private boolean visiveis() { return !escondidos && !autoEscondidos; }

    private static boolean soDaSelecao(Controle c) { return c.id.equals("ok") || c.id.equals("voltar"); }

    // avisa ao troféu até onde os controles ocupam o topo da tela
    private void avisarTopoLivre() {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        float topo = 0;
        for (Controle c : controles) {
            // só o que está na tela
            if (previa && soDaSelecao(c)) continue;
            if (c.tipo != Tipo.MENU && !visiveis() && !editando) continue;
            if (!editando && !noContexto(c)) continue;
            float r = c.raio() * (c.tipo == Tipo.BOTAO ? 1.1f : 1f);
            float x = c.cx(), y = c.cy();
            if (Math.abs(x - w / 2f) > w * .26f + r) continue;         // fora da faixa central
            if (y - r > h * .45f) continue;   // parte de baixo não conta
            topo = Math.max(topo, y + r);
        }
        float livre = topo / h;
        // Changes under 0.002 are not reported, which keeps calls to GameActivity rare even though
        // this runs every frame.
        if (Math.abs(livre - topoLivre) < 0.002f) return;   // só avisa quando muda
        topoLivre = livre;
        GameActivity.topoLivreTrofeu(livre);
    }

    // contexto mudou: solta os controles que deixaram de valer
    private void mudarContexto(int c) {
        contexto = c;
        for (Controle x : controles) {
            if (noContexto(x)) continue;
            if (x.dedo >= 0) {
                x.dedo = -1;
                x.apertado = false;
                x.braco = 0;
                x.kx = x.ky = 0;
                x.fx = Float.NaN;
            }
        }
        enviar();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() { super.onAttachedToWindow(); post(consultaContexto); }

    @Override
    protected void onDetachedFromWindow() { removeCallbacks(consultaContexto); super.onDetachedFromWindow(); }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: opacity 0.8 gives alpha 204.
        int a = (int) (opacidade * 255);
        long agora = SystemClock.uptimeMillis();
        // Time since the previous frame, 16 ms on the first one and capped at 50 so a stall does
        // not make animations jump.
        float dt = ultimoQuadro == 0 ? 16f : Math.min(50, agora - ultimoQuadro);  // teto de 50 ms
        ultimoQuadro = agora;
        if (previa && editando && !menuAberto) painelPrevia(canvas);
        else pvCaixa.setEmpty();
        boolean anima = false;   // Neon e HUD pedem outro quadro enquanto animam
        for (Controle c : controles) {
            if (previa && soDaSelecao(c)) continue;
            // Same filters as avisarTopoLivre; while editing, every control shows regardless of
            // hiding or context.
            if (c.tipo != Tipo.MENU && !visiveis() && !editando) continue;
            if (!editando && !noContexto(c)) continue;
            // o menu fica legível mesmo com opacidade baixa
            colar.setAlpha(c.tipo == Tipo.MENU ? Math.max(a, 170) : a);
            float cx = c.cx(), cy = c.cy();
            // The Neon path needs the n* images, which desenhar builds only for buttons, the menu
            // and the pad; other types use the bitmap switch below.
            if ((visual == 3 || visual == 4) && c.nSolto != null) {
                if (desenharNeon(canvas, c, cx, cy, a, agora, dt)) anima = true;
                if (editando) contornoEdicao(canvas, c, cx, cy);
                continue;
            }
            switch (c.tipo) {
                case DIRECIONAL: {
                    if (c.base == null) break;
                    centro(canvas, c.base, cx, cy);
                    int d = c.braco & 0xF;
                    // bits de direção -> índice da arte acesa; -1 = sem arte
                    int idx = new int[]{-1, 0, 2, 1, 4, -1, 3, -1, 6, 7, -1, -1, 5, -1, -1, -1}[d];
                    if (idx >= 0 && c.bracos != null && idx < c.bracos.length)
                        centro(canvas, c.bracos[idx], cx, cy);
                    break;
                }
                case ANALOGICO: {
                    if (c.base == null) break;
                    centro(canvas, c.base, cx, cy);
                    // The thumb moves at most 55% of the radius, the same limit that mover
                    // applies.
                    float recuo = c.raio() * .55f;
                    Bitmap topo = c.dedo >= 0 ? c.preso : c.solto;
                    centro(canvas, topo, cx + c.kx * recuo, cy + c.ky * recuo);
                    break;
                }
                default: {
                    // Buttons, minis and the menu in the classic visuals just swap between two
                    // images.
                    Bitmap img = c.apertado ? c.preso : c.solto;
                    if (img != null) centro(canvas, img, cx, cy);
                    break;
                }
            }
            if (editando) contornoEdicao(canvas, c, cx, cy);
        }
        // Asks for the next frame only while something animates, and not while the menu covers the
        // screen.
        if (anima && !menuAberto) postInvalidateOnAnimation();
        if (editando && !previa) {
            faixa(canvas, Tr.t("Arraste os controles  \u00b7  toque no \u2261 para terminar"));
            botoesEdicao(canvas);
        }
        if (previa && !menuAberto) botaoLancador(canvas);
        else btLancador.setEmpty();   // o toque só vale enquanto a pílula está na tela
        if (menuAberto) painel(canvas);
        avisarTopoLivre();
    }

    // contorno tracejado durante a edição
    private void contornoEdicao(Canvas canvas, Controle c, float cx, float cy) {
        if (c.tipo == Tipo.MENU) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.5f * dp);
        p.setColor(visual == 3 ? 0xAA22E1FF : 0xAAFF8A30);   // Neon: ciano
        p.setPathEffect(new DashPathEffect(new float[]{6 * dp, 4 * dp}, 0));
        canvas.drawCircle(cx, cy, c.raio() * 1.08f, p);
    }

    // ------------------------------------------- visuais Neon e HUD
    // cola a imagem centrada com escala, rotação e alpha
    private void colarNeon(Canvas canvas, Bitmap img, float cx, float cy, float escala, float graus, int a) {
        if (img == null || a <= 0) return;
        neonM.reset();
        neonM.postTranslate(-img.getWidth() / 2f, -img.getHeight() / 2f);
        if (graus != 0) neonM.postRotate(graus);
        if (escala != 1f) neonM.postScale(escala, escala);
        neonM.postTranslate(cx, cy);
        // Clamped because crossfade products can reach the edges of 0..255.
        neonColar.setAlpha(Math.max(0, Math.min(255, a)));
        canvas.drawBitmap(img, neonM, neonColar);
    }

    // transição solto/preso, elástico ao soltar e onda ao apertar;
    // devolve true enquanto ainda anima
    private boolean desenharNeon(Canvas canvas, Controle c, float cx, float cy, int a, long agora, float dt) {
        boolean anima = false;
        if (c.tipo == Tipo.DIRECIONAL) {
            boolean segurando = c.dedo >= 0;
            // Flutuante: parado fica com brilho reduzido
            int ai = estilo == 1 && !segurando ? Math.round(a * 0.35f) : a;
            // The cross style has no animation: it draws the image for the current direction mask
            // and returns false.
            if (estilo == 2) {   // cruz: uma imagem por direção
                colarNeon(canvas, c.cruz(c.braco & 15), cx, cy, 1f, 0f, ai);
                return false;
            }
            float alvo = segurando ? 1f : 0f;
            // Moves afundar toward the target by dt/90 of the remaining gap; at 16 ms it closes
            // about 18% per frame, and animation stops once within 0.01.
            c.afundar += (alvo - c.afundar) * Math.min(1f, dt / 90f);
            if (Math.abs(alvo - c.afundar) > .01f) anima = true;
            colarNeon(canvas, c.nSolto, cx, cy, 1f, 0f, Math.round(ai * (1 - c.afundar)));
            colarNeon(canvas, c.nPreso, cx, cy, 1f, 0f, Math.round(ai * c.afundar));
            // The ring turns 0.25 degrees per ms, 250 degrees per second, kept below 360.
            if (segurando) { c.giro = (c.giro + .25f * dt) % 360f; anima = true; }
            // no HUD o anel não gira
            colarNeon(canvas, c.nAro, cx, cy, 1f, visual == 4 ? 0f : c.giro, ai);
            float raioAlv = c.raio() * .5f;
            // The thumb offset uses half the radius, the same limit mover applies to kx and ky.
            colarNeon(canvas, segurando ? c.nTopoPreso : c.nTopo, cx + c.kx * raioAlv, cy + c.ky * raioAlv, 1f, 0f, ai);
            return anima;
        }
        float alvo = c.apertado ? 1f : 0f;
        // Linear ramps: a press reaches 1 in 45 ms and a release falls back in 110 ms; at 16 ms
        // per frame a press takes three frames.
        float passo = dt / (c.apertado ? 45f : 110f);     // sobe rápido, cai devagar
        if (c.afundar < alvo) c.afundar = Math.min(alvo, c.afundar + passo);
        else if (c.afundar > alvo) c.afundar = Math.max(alvo, c.afundar - passo);
        if (c.afundar != alvo) anima = true;
        float escala = 1f;     // elástico curto ao soltar
        if (c.soltouT >= 0) {
            float p = (agora - c.soltouT) / 240f;
            // Scale follows half a sine over 240 ms, damped by 1 - p; at p 0.5 it is 1.035.
            if (p < 1f) { escala = 1f + (float) Math.sin(p * Math.PI) * 0.07f * (1 - p); anima = true; }
            else c.soltouT = -1;
        }
        colarNeon(canvas, c.nSolto, cx, cy, escala, 0f, Math.round(a * (1 - c.afundar)));
        colarNeon(canvas, c.nPreso, cx, cy, escala, 0f, Math.round(a * c.afundar));
        if (c.ondaT >= 0) {   // onda saindo do botão
            float p = (agora - c.ondaT) / 380f;
            if (p < 1f) {
                // cor da onda: destaque do golpe (ou padrão, sem rótulo)
                int[] pal;
                // HUD builds a two-entry palette so pal[1] holds its highlight color, as the Neon
                // palette does.
                if (visual == 4)
                    pal = new int[]{0, DesenhoHud.corDestaque(c.golpe() ? c.rotulo : null)};
                else pal = DesenhoNeon.cores(c.golpe() ? c.rotulo : null);
                // Ease-out curve: at p 0.5, e is 0.75 and the ring's radius is 1.6 times the
                // control's; at the end it reaches 1.8 while its stroke and alpha fade to zero.
                float e = 1f - (1f - p) * (1f - p);        // expande rápido, desacelera
                float raio = c.raio() * (1f + e * 0.8f);
                neonOnda.setStyle(Paint.Style.STROKE);
                neonOnda.setStrokeWidth(c.raio() * 0.12f * (1f - p));
                // Keeps the palette's RGB and replaces its alpha with 85% of the control's alpha,
                // fading with p.
                neonOnda.setColor((pal[1] & 0xFFFFFF) | (Math.round(a * 0.85f * (1f - p)) << 24));
                canvas.drawCircle(cx, cy, raio, neonOnda);
                anima = true;
            } else c.ondaT = -1;
        }
        return anima;
    }

    // --------------------------------------------------------------- edição

    private void comecarEdicao() {
        antesDeEditar = new float[controles.size() * 3];
        for (int i = 0; i < controles.size(); i++) {
            antesDeEditar[i * 3] = controles.get(i).dx;
            antesDeEditar[i * 3 + 1] = controles.get(i).dy;
            antesDeEditar[i * 3 + 2] = controles.get(i).tam;
        }
        antesLayout = layoutPronto;
        antesOp = opacidade;
        antesTam = tamanho;
        antesVisual = visual;
        antesEstilo = estilo;
        antesVibrar = vibrar;
        editando = true;
        escondidos = false;
        menuAberto = false;
    }

    private void terminarEdicao() {
        if (previa) return;   // a prévia sai por "voltar ao lançador"
        editando = false;
        arrastado = null;
        // Editing is started from the menu, so ending it saves and returns there.
        menuAberto = true;   // volta ao menu
        gravar();
        tique();
        invalidate();
    }

    // desfaz a edição da sessão; só redesenha se algo visual mudou
    private void desfazerEdicao() {
        if (antesDeEditar == null) return;
        boolean outroTam = false;
        for (int i = 0; i < controles.size(); i++) {
            // Stops at the snapshot's length, so only controls it covers are restored.
            if (i * 3 + 2 >= antesDeEditar.length) break;
            Controle c = controles.get(i);
            c.dx = antesDeEditar[i * 3];
            c.dy = antesDeEditar[i * 3 + 1];
            if (c.tam != antesDeEditar[i * 3 + 2]) outroTam = true;
            c.tam = antesDeEditar[i * 3 + 2];
        }
        layoutPronto = antesLayout;
        opacidade = antesOp;
        vibrar = antesVibrar;
        if (outroTam || tamanho != antesTam || visual != antesVisual || estilo != antesEstilo) {
            tamanho = antesTam;
            visual = antesVisual;
            estilo = antesEstilo;
            redesenhar();
        }
        gravar();
        tique();
        invalidate();
    }

    // tecla voltar: sai da edição ou fecha o menu; false se não consumiu
    boolean voltar() {
        if (previa) return false;
        if (editando) { terminarEdicao(); return true; }
        if (menuAberto) { menuAberto = false; invalidate(); return true; }
        return false;
    }

    // pílula "voltar ao lançador": fundo claro com seta e texto escuros
    private void botaoLancador(Canvas canvas) {
        String texto = Tr.t("Voltar ao lançador");
        Paint t = Estilo.texto(dp, Estilo.T_BOTAO, 0xFF1C1C1E);
        t.setTextSize(15 * dp);
        float h = 44 * dp, w = t.measureText(texto) + 64 * dp;
        float cx = getWidth() / 2f, meio = h / 2, y = getHeight() - 36 * dp - meio;
        btLancador.set(cx - w / 2, y - meio, cx + w / 2, y + meio);
        Estilo.sombra(canvas, btLancador, meio, dp, 0.5f);
        Paint v = new Paint(Paint.ANTI_ALIAS_FLAG);
        v.setShader(new LinearGradient(0, btLancador.top, 0, btLancador.bottom,
                0xFFFFFFFF, 0xFFEDEDF0, Shader.TileMode.CLAMP));
        canvas.drawPath(Estilo.capsula(btLancador), v);
        // seta "voltar"
        Paint seta = new Paint(Paint.ANTI_ALIAS_FLAG);
        seta.setStyle(Paint.Style.STROKE);
        seta.setStrokeWidth(2 * dp);
        seta.setStrokeCap(Paint.Cap.ROUND);
        seta.setStrokeJoin(Paint.Join.ROUND);
        seta.setColor(0xFF1C1C1E);
        float sx = btLancador.left + 24 * dp;
        Path p = new Path();
        p.moveTo(sx + 4 * dp, y - 6 * dp);
        p.lineTo(sx - 2 * dp, y);
        p.lineTo(sx + 4 * dp, y + 6 * dp);
        canvas.drawPath(p, seta);
        canvas.drawText(texto, sx + 16 * dp, y + t.getTextSize() * .36f, t);
    }

    // botões Voltar (claro) e Desfazer (escuro) da edição; as áreas
    // ficam em btVoltar/btDesfazer para o toque
    private void botoesEdicao(Canvas canvas) {
        String v = "‹  " + Tr.t("Voltar"), d = Tr.t("Desfazer");
        Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
        t.setTypeface(DesenhoAero.SISTEMA);
        t.setTextSize(14 * dp);
        t.setTextAlign(Paint.Align.CENTER);
        float gap = 12 * dp, meio = 38 * dp / 2, cy = 74 * dp + 17 * dp + gap + meio;
        float wv = t.measureText(v) + 40 * dp, wd = t.measureText(d) + 40 * dp;
        float x = getWidth() / 2f - (wv + gap + wd) / 2;
        btVoltar.set(x, cy - meio, x + wv, cy + meio);
        btDesfazer.set(btVoltar.right + gap, cy - meio, btVoltar.right + gap + wd, cy + meio);
        for (int i = 0; i < 2; i++) {
            RectF r = i == 0 ? btVoltar : btDesfazer;
            Paint g = new Paint(Paint.ANTI_ALIAS_FLAG), b = new Paint(Paint.ANTI_ALIAS_FLAG);
            b.setStyle(Paint.Style.STROKE);
            b.setStrokeWidth(1.2f * dp);
            if (i == 0) {   // claro: Voltar
                g.setColor(0xF2FFFFFF);
                b.setColor(0xFFFFFFFF);
            } else {        // escuro: Desfazer
                g.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                        0xD9303236, 0xF0101113, Shader.TileMode.CLAMP));
                b.setColor(0x66FFFFFF);
            }
            Paint so = new Paint(Paint.ANTI_ALIAS_FLAG);
            so.setColor(0x80000000);
            so.setMaskFilter(new BlurMaskFilter(8 * dp, BlurMaskFilter.Blur.NORMAL));
            canvas.drawRoundRect(new RectF(r.left, r.top + 4 * dp, r.right, r.bottom + 4 * dp), meio, meio, so);
            canvas.drawRoundRect(r, meio, meio, g);
            canvas.drawRoundRect(r, meio, meio, b);
            t.setColor(i == 0 ? 0xFF101113 : 0xFFF7FAFF);
            canvas.drawText(i == 0 ? v : d, r.centerX(), r.centerY() + t.getTextSize() * .36f, t);
        }
    }

    // ----------------------------------------- painel da prévia

    // fundo borrado (reduz e amplia) atrás do painel da prévia
    void fundoPrevia(Bitmap foto) {
        if (foto == null) return;
        int z = 6, w = Math.max(1, foto.getWidth() / z), h = Math.max(1, foto.getHeight() / z);
        Bitmap peq = Bitmap.createScaledBitmap(foto, w, h, true);
        fundoBorrado = Bitmap.createScaledBitmap(
                Bitmap.createScaledBitmap(peq, Math.max(1, w / 4), Math.max(1, h / 4), true), w, h, true);
        invalidate();
    }

    /**
     * Lays the box out between 58 dp from the top and the launcher pill, with a row height clamped
     * to 24..32 dp and a width of 44% of the view, up to 400 dp. While drawing it records pvCaixa,
     * pvLinhas, pvMeio, btDesfazer and btOriginais, which tocarPrevia uses for hits.
     */
    private void painelPrevia(Canvas canvas) {
        float inset = 58 * dp, avail = getHeight() - 36 * dp - 44 * dp - 14 * dp;
        float head = 48 * dp, foot = 50 * dp;
        float rh = Math.max(24 * dp, Math.min(32 * dp, (avail - inset - head - foot - 20 * dp) / PV_ITENS.length));
        float w = Math.min(getWidth() * .44f, 400 * dp);
        float h = head + foot + 20 * dp + rh * PV_ITENS.length;
        float cy = (inset + avail) / 2;
        pvCaixa.set(getWidth() / 2f - w / 2, cy - h / 2, getWidth() / 2f + w / 2, cy + h / 2);
        float r = 24 * dp;
        Path path = Estilo.squircle(pvCaixa, r);
        Estilo.sombra(canvas, pvCaixa, r, dp, 0.45f);
        if (fundoBorrado != null) {   // fundo fosco recortado na caixa
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(fundoBorrado, null, new RectF(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            canvas.restore();
        }
        Paint g = new Paint(Paint.ANTI_ALIAS_FLAG);
        // mais escuro sem o fundo borrado
        g.setColor((int) ((fundoBorrado != null ? 0.40f : 0.78f) * 255) << 24 | 0x16161A);
        canvas.drawPath(path, g);
        // brilho suave no topo
        g.setShader(new LinearGradient(0, pvCaixa.top, 0, pvCaixa.top + 64 * dp,
                0x1FFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawPath(path, g);
        Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
        b.setStyle(Paint.Style.STROKE);
        b.setStrokeWidth(Math.max(1f, .75f * dp));
        b.setShader(new LinearGradient(0, pvCaixa.top, 0, pvCaixa.bottom, 0x52FFFFFF, 0x0AFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawPath(path, b);
        float ix = pvCaixa.left + 22 * dp, ir = pvCaixa.right - 22 * dp;
        Paint t = Estilo.texto(dp, Estilo.T_TITULO, 0xFFF5F5F7);
        t.setTextSize(19 * dp);
        canvas.drawText(Tr.t("Controles na tela"), ix, pvCaixa.top + 10 * dp + 22 * dp, t);
        Paint sub = Estilo.texto(dp, Estilo.T_NOTA, 0xB3EBEBF5);
        sub.setTextSize(12 * dp);
        canvas.drawText(Tr.t("Arraste os botões para mudar de lugar"), ix, pvCaixa.top + 10 * dp + 40 * dp, sub);
        String[] itens = textosMenu();
        Paint fino = new Paint();
        fino.setColor(0x24FFFFFF);
        float top = pvCaixa.top + 10 * dp + head;
        for (int slot = 0; slot < PV_ITENS.length; slot++) {
            int i = PV_ITENS[slot];
            float ty = top + slot * rh;
            pvLinhas[slot] = new RectF(pvCaixa.left, ty, pvCaixa.right, ty + rh);
            if (slot > 0) canvas.drawRect(ix, ty, ir, ty + Math.max(1, 0.5f * dp), fino);
            // Menu texts hold the label and the value separated by three spaces; a row without a
            // value shows only the label.
            String[] p = itens[i].split(" {3}");
            Paint lb = Estilo.texto(dp, Estilo.T_CORPO, 0xFFF5F5F7);
            lb.setTextSize(Math.min(14.5f * dp, rh * .5f));
            float lt = ty + rh / 2 + lb.getTextSize() * .36f;
            canvas.drawText(p[0], ix, lt, lb);
            if (p.length >= 2) {
                // Items 1 and 2 (opacity and size) get minus and plus halves, and pvMeio keeps the
                // pill center that splits them.
                if (i == 1 || i == 2) {   // ajustes: pílula com menos à esquerda e mais à direita
                    float ph = Math.min(rh - 6 * dp, 26 * dp), pw = 128 * dp;
                    RectF pill = new RectF(ir - pw, ty + rh / 2 - ph / 2, ir, ty + rh / 2 + ph / 2);
                    Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
                    bg.setColor(0x14FFFFFF);
                    canvas.drawPath(Estilo.capsula(pill), bg);
                    Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                    stroke.setStyle(Paint.Style.STROKE);
                    stroke.setStrokeWidth(Math.max(1, 0.6f * dp));
                    stroke.setColor(0x1FFFFFFF);
                    canvas.drawPath(Estilo.capsula(pill), stroke);
                    canvas.drawRect(pill.left + 36 * dp, pill.top + 5 * dp, pill.left + 36 * dp + Math.max(1, 0.5f * dp), pill.bottom - 5 * dp, fino);
                    canvas.drawRect(pill.right - 36 * dp, pill.top + 5 * dp, pill.right - 36 * dp + Math.max(1, 0.5f * dp), pill.bottom - 5 * dp, fino);
                    Paint setas = new Paint(Paint.ANTI_ALIAS_FLAG);
                    setas.setColor(0xFFF5F5F7);
                    setas.setStrokeWidth(1.6f * dp);
                    setas.setStrokeCap(Paint.Cap.ROUND);
                    float me = 5 * dp;
                    canvas.drawLine(pill.left + 18 * dp - me, ty + rh / 2, pill.left + 18 * dp + me, ty + rh / 2, setas);
                    canvas.drawLine(pill.right - 18 * dp - me, ty + rh / 2, pill.right - 18 * dp + me, ty + rh / 2, setas);
                    canvas.drawLine(pill.right - 18 * dp, ty + rh / 2 - me, pill.right - 18 * dp, ty + rh / 2 + me, setas);
                    Paint val = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFF5F5F7);
                    val.setTextSize(Math.min(13 * dp, rh * .45f));
                    val.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(p[1], pill.centerX(), ty + rh / 2 + val.getTextSize() * .36f, val);
                    pvMeio[slot] = pill.centerX();
                } else {   // ação: valor e chevron
                    Paint ch = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ch.setStyle(Paint.Style.STROKE);
                    ch.setStrokeWidth(1.6f * dp);
                    ch.setStrokeCap(Paint.Cap.ROUND);
                    ch.setStrokeJoin(Paint.Join.ROUND);
                    ch.setColor(0x75EBEBF5);
                    Path seta = new Path();
                    seta.moveTo(ir - 5 * dp, ty + rh / 2 - 5 * dp);
                    seta.lineTo(ir, ty + rh / 2);
                    seta.lineTo(ir - 5 * dp, ty + rh / 2 + 5 * dp);
                    canvas.drawPath(seta, ch);
                    Paint vl = Estilo.texto(dp, Estilo.T_CORPO, 0xB3EBEBF5);
                    vl.setTextSize(lb.getTextSize());
                    vl.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(p[1], ir - 14 * dp, lt, vl);
                    // 0 tells tocarPrevia that any tap on this row moves forward.
                    pvMeio[slot] = 0;
                }
            }
        }
        // Desfazer + Posições originais
        Paint t2 = Estilo.texto(dp, Estilo.T_BOTAO, 0xFFF5F5F7);
        t2.setTextSize(14 * dp);
        t2.setTextAlign(Paint.Align.CENTER);
        // Footer buttons share the bottom row equally, with a 10 dp gap, and btDesfazer is the
        // same rect the edit-mode undo uses.
        float gap = 10 * dp, fy = pvCaixa.bottom - 10 * dp - 4 * dp, meio = 38 * dp / 2, bcy = fy - meio;
        float w2 = (ir - ix - gap) / 2;
        btDesfazer.set(ix, bcy - meio, ix + w2, bcy + meio);
        btOriginais.set(btDesfazer.right + gap, bcy - meio, ir, bcy + meio);
        for (int i = 0; i < 2; i++) {
            RectF r2 = i == 0 ? btDesfazer : btOriginais;
            Path cp = Estilo.capsula(r2);
            Paint gg = new Paint(Paint.ANTI_ALIAS_FLAG);
            gg.setColor(0x29FFFFFF);
            canvas.drawPath(cp, gg);
            gg.setShader(new LinearGradient(0, r2.top, 0, r2.bottom, 0x1AFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawPath(cp, gg);
            Paint bb = new Paint(Paint.ANTI_ALIAS_FLAG);
            bb.setStyle(Paint.Style.STROKE);
            bb.setStrokeWidth(Math.max(1, .75f * dp));
            bb.setShader(new LinearGradient(0, r2.top, 0, r2.bottom, 0x47FFFFFF, 0x0AFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawPath(cp, bb);
            canvas.drawText(Tr.t(i == 0 ? "Desfazer" : "Posições originais"), r2.centerX(), r2.centerY() + t2.getTextSize() * .36f, t2);
        }
    }

    /**
     * The launcher pill is checked before the box. Inside the box the footer buttons come first,
     * then the rows; on a row with a pill, a tap right of its center increases and left decreases,
     * while other rows always move forward.
     */
    private void tocarPrevia(float x, float y) {
        if (btLancador.contains(x, y)) { tique(); saida.voltarAoLancador(); return; }
        if (pvCaixa.contains(x, y)) {
            if (btDesfazer.contains(x, y)) desfazerEdicao();
            else if (btOriginais.contains(x, y)) acionarItem(10, true);
            else for (int k = 0; k < PV_ITENS.length; k++)
                if (pvLinhas[k] != null && pvLinhas[k].contains(x, y))
                    acionarItem(PV_ITENS[k], pvMeio[k] <= 0 || x > pvMeio[k]);
        }
        // fora da caixa não faz nada
    }

    /**
     * Centers the bitmap on the point using the shared alpha set by onDraw.
     */
    private void centro(Canvas canvas, Bitmap b, float cx, float cy) {
        canvas.drawBitmap(b, cx - b.getWidth() / 2f, cy - b.getHeight() / 2f, colar);
    }

    /**
     * Banner at 74 dp from the top; its gradient depends only on whether visual is 2.
     */
    private void faixa(Canvas canvas, String texto) {
        Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
        t.setTypeface(DesenhoAero.SISTEMA);
        t.setTextSize(13 * dp);
        t.setTextAlign(Paint.Align.CENTER);
        float w = t.measureText(texto) + 36 * dp, cx = getWidth() / 2f, cy = 74 * dp;
        RectF r = new RectF(cx - w / 2, cy - 17 * dp, cx + w / 2, cy + 17 * dp);
        Paint g = new Paint(Paint.ANTI_ALIAS_FLAG);
        g.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                visual == 2 ? 0xE0303236 : 0xE0304662,
                visual == 2 ? 0xF0101113 : 0xF00C1420, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, g);
        Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
        b.setStyle(Paint.Style.STROKE);
        b.setStrokeWidth(1 * dp);
        b.setColor(0x59FFFFFF);
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, b);
        t.setColor(0xFFF7FAFF);
        canvas.drawText(texto, cx, cy + t.getTextSize() * .36f, t);
    }

    // ------------------------------------------------------------------ menu

    private String[] textosMenu() {
        return new String[]{
                Tr.t("Continuar"),
                Tr.t("Opacidade   ") + Math.round(opacidade * 100) + "%",
                Tr.t("Tamanho   ") + Math.round(tamanho * 100) + "%",
                Tr.t("Vibração   ") + Tr.t(vibrar ? "ligada" : "desligada"),
                Tr.t("Visual   ") + VISUAIS[visual],
                Tr.t("Direcional   ") + ESTILOS[estilo],
                Tr.t("Layout   ") + nomeLayout(),
                Tr.t("Opções gráficas"),
                Tr.t(escondidos ? "Mostrar controles" : "Esconder controles"),
                Tr.t("Mudar posições"),
                Tr.t("Posições originais"),
                Tr.t("Voltar ao lançador"),
                Tr.t("Fechar o jogo")
        };
    }

    // caixa do menu: até 62% da largura (460 dp) e 90% da altura (400 dp)
    private RectF caixaMenu() {
        // Recomputed from the current size on each call, so drawing and the touch test always
        // agree.
        float w0 = Math.min(getWidth() * 0.62f, 460 * dp);
        float h0 = Math.min(getHeight() * 0.90f, 400 * dp);
        return new RectF((getWidth() - w0) / 2, (getHeight() - h0) / 2,
                (getWidth() + w0) / 2, (getHeight() + h0) / 2);
    }

    private void painel(Canvas canvas) {
        painelCristal(canvas);
    }

    // menu: caixa escura com sombra, brilho no topo e contorno fino
    private void painelCristal(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), new Paint() {{ setColor(0x8C000000); }});   // escurece atrás
        RectF r = caixaMenu();
        float corner = 22 * dp;
        Paint so = new Paint(Paint.ANTI_ALIAS_FLAG);
        so.setColor(0x99000000);
        so.setMaskFilter(new BlurMaskFilter(24 * dp, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRoundRect(new RectF(r.left, r.top + 8 * dp, r.right, r.bottom + 8 * dp), corner, corner, so);
        Paint g = new Paint(Paint.ANTI_ALIAS_FLAG);
        g.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                new int[]{0xEB222228, 0xF016161A, 0xF50E0E12}, null, Shader.TileMode.CLAMP));
        Path cp = Estilo.squircle(r, corner);
        canvas.drawPath(cp, g);
        // brilho interno no topo
        canvas.save();
        canvas.clipPath(cp);
        Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
        b.setShader(new LinearGradient(0, r.top, 0, r.top + 64 * dp,
                0x1FFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(r, b);
        canvas.restore();
        // contorno com fade vertical
        Paint el = new Paint(Paint.ANTI_ALIAS_FLAG);
        el.setStyle(Paint.Style.STROKE);
        el.setStrokeWidth(Math.max(1, 0.75f * dp));
        el.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0x52FFFFFF, 0x0AFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawPath(cp, el);
        String[] textos = textosMenu();
        float pad = 12 * dp, top0 = r.top + pad;
        float h1 = (r.height() - pad * 2) / textos.length;   // todos os itens cabem na caixa
        Paint fino = new Paint();
        fino.setColor(0x24FFFFFF);   // divisor
        for (int i = 0; i < textos.length; i++) {
            float ty = top0 + i * h1;
            itens[i] = new RectF(r.left, ty, r.right, ty + h1);
            if (i > 0) canvas.drawRect(r.left + 20*dp, ty, r.right - 20*dp, ty + Math.max(1, 0.6f*dp), fino);
            // The highlight shows only while navigation comes from the controller; a touch clears
            // menuNoControle.
            if (menuNoControle && i == selMenu) {   // item selecionado pelo controle
                Paint sel = new Paint(Paint.ANTI_ALIAS_FLAG);
                sel.setColor(0x29FFFFFF);
                RectF rs = new RectF(r.left + 10*dp, ty + 1.5f*dp, r.right - 10*dp, ty + h1 - 1.5f*dp);
                canvas.drawRoundRect(rs, 10*dp, 10*dp, sel);
                Paint selB = new Paint(Paint.ANTI_ALIAS_FLAG);
                selB.setStyle(Paint.Style.STROKE);
                selB.setStrokeWidth(1.4f*dp);
                selB.setColor(0xB3FFFFFF);
                canvas.drawRoundRect(rs, 10*dp, 10*dp, selB);
            }
            boolean ajustavel = i >= 1 && i <= 2;
            String[] p = textos[i].split(" {3}");
            Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
            t.setTypeface(i == 0 ? Estilo.semi : Estilo.regular);
            t.setTextSize(Math.min(15 * dp, h1 * 0.4f));
            // os dois últimos itens (sair) em vermelho
            t.setColor(i >= textos.length - 2 ? 0xFFFF453A : 0xFFF5F5F7);
            float ky = ty + h1/2 + t.getTextSize() * 0.36f;
            canvas.drawText(p[0], r.left + 22*dp, ky, t);
            if (p.length > 1) {
                Paint t2 = new Paint(t);
                t2.setTypeface(Estilo.regular);
                t2.setColor(0xB3EBEBF5);
                t2.setTextAlign(Paint.Align.RIGHT);
                // Example: opacity 80% shows as "−    80%    +"; meioAjuste keeps the middle of
                // that string.
                String valor = ajustavel ? "\u2212    " + p[1] + "    +" : p[1];
                canvas.drawText(valor, r.right - 22*dp, ky, t2);
                if (ajustavel) meioAjuste[i] = r.right - 22*dp - t2.measureText(valor)/2;
            }
        }
    }

    /**
     * A tap outside the box closes the menu. When no row matches, idx stays -1 and acionarItem
     * returns without acting; a touch also turns off the controller highlight.
     */
    private void tocarMenu(float x, float y) {
        RectF r = caixaMenu();
        if (!r.contains(x, y)) { menuAberto = false; invalidate(); return; }
        int idx = -1;
        for (int i = 0; i < itens.length; i++)
            if (itens[i] != null && itens[i].contains(x, y)) idx = i;
        // ajustes: à direita do valor aumenta, à esquerda diminui
        boolean direita = x > (idx >= 0 && meioAjuste[idx] > 0 ? meioAjuste[idx] : r.centerX());
        menuNoControle = false;
        if (idx >= 0) selMenu = idx;
        acionarItem(idx, direita);
    }

    // ações do menu, compartilhadas pelo toque e pela navegação do controle
    private void acionarItem(int i, boolean direita) {
        switch (i) {
            case 0: menuAberto = false; break;
            // Steps of 0.1 within 0.2..1; at 0.2 a decrease stays at 0.2.
            case 1: opacidade = Math.max(.2f, Math.min(1f, opacidade + (direita ? .1f : -.1f))); break;
            // Size changes the bitmaps, so it needs redesenhar.
            case 2: tamanho = Math.max(.6f, Math.min(1.5f, tamanho + (direita ? .1f : -.1f))); redesenhar(); break;
            case 3: vibrar = !vibrar; break;
            // Cycles 1→2→3→4→1, skipping the null slot 0.
            case 4: visual = visual < 4 ? visual + 1 : 1; redesenhar(); break;
            case 5: estilo = (estilo + 1) % ESTILOS.length; redesenhar(); break;
            case 6: int n = LAYOUTS.length;
                    // From a custom layout any press goes to Padrão. Otherwise, adding n - 1 steps
                    // back with wraparound; for example, 0 stepped left gives 2.
                    aplicarLayout(layoutPronto < 0 ? 0 : (layoutPronto + (direita ? 1 : n - 1)) % n); break;
            case 7: menuAberto = false; GameActivity.nativeMenuGraficos(); break;
            case 8: escondidos = !escondidos; menuAberto = false; break;
            // The menu closes inside comecarEdicao, and the edit banner takes over.
            case 9: comecarEdicao(); break;
            // Resets every control, not only the layout buttons, along with the global scale;
            // visual, opacity and pad style stay as they are.
            case 10: for (Controle c : controles) { c.dx = c.dx0; c.dy = c.dy0; c.tam = c.tam0; }
                     layoutPronto = 0; tamanho = 1f; redesenhar(); break;   // também zera o seletor
            case 11: menuAberto = false; saida.voltarAoLancador(); break;
            case 12: menuAberto = false; saida.sair(); break;
            default: return;
        }
        tique();
        gravar();
        invalidate();
    }

    boolean menuAberto() { return menuAberto; }

    // abre/fecha o painel do menu
    void alternarMenu() {
        // Opening starts the highlight at row 0 for the controller, then releases every held
        // control and sends the empty state, so nothing stays pressed under the menu.
        if (editando) { terminarEdicao(); return; }   // na edição, o menu confirma
        menuAberto = !menuAberto;
        if (menuAberto) {
            selMenu = 0;
            menuNoControle = true;
            soltarTudo();
            enviar();
        }
        tique();
        invalidate();
    }

    // navegação do menu pelas teclas do controle físico
    void teclaMenu(int kc) {
        int n = textosMenu().length;
        menuNoControle = true;   // toque na tela cancela o realce
        switch (kc) {
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BACK: menuAberto = false; tique(); break;
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: acionarItem(selMenu, true); break;
            // esquerda/direita ajustam os itens 1..6
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (selMenu >= 1 && selMenu <= 6) acionarItem(selMenu, false);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selMenu >= 1 && selMenu <= 6) acionarItem(selMenu, true);
                break;
            case KeyEvent.KEYCODE_DPAD_UP: selMenu = (selMenu + n - 1) % n; tique(); break;
            case KeyEvent.KEYCODE_DPAD_DOWN: selMenu = (selMenu + 1) % n; tique(); break;
            default: return;
        }
        invalidate();
    }

    /**
     * Skipped when vibration is off or there is no vibrator service; API 29 and above uses the
     * predefined tick, older versions a 12 ms pulse at amplitude 90.
     */
    private void tique() {
        if (vibrar && vibrador != null) {
            if (Build.VERSION.SDK_INT >= 29)
                vibrador.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            else vibrador.vibrate(VibrationEffect.createOneShot(12, 90));
        }
    }

    // ----------------------------------------------------------- prévia

    void previa(boolean ligado) {
        // The preview always runs in edit mode; it leaves only through the launcher pill.
        previa = ligado;
        if (ligado) comecarEdicao();   // a prévia já começa em edição
        invalidate();
    }

    // ------------------------------------------------- painel de opções gráficas do jogo

    // converte o toque para linha e lado do painel desenhado pelo jogo
    private boolean tocarPainelGraficos(float x, float y) {
        float[] r = GameActivity.nativeMenuRetangulo();
        int[] g = GameActivity.menuGeometria;
        if (r == null || g == null || getWidth() == 0 || getHeight() == 0) return false;
        float l = r[0] * getWidth(), t = r[1] * getHeight();
        float w = r[2] * getWidth(), h = r[3] * getHeight();
        if (x < l || x >= l + w || y < t || y >= t + h) return false;
        float cxs = (x - l) * g[0] / w;
        float cys = (y - t) * g[1] / h;
        int linha = (int) Math.floor((cys - g[2]) / g[3]);
        if (linha >= 0 && linha < g[4]) {
            int lado = cxs < g[5] ? 0 : cxs < (g[5] + g[6]) / 2f ? -1 : 1;
            tique();
            GameActivity.nativeMenuToque(linha, lado);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int acao = e.getActionMasked();
        int idx = e.getActionIndex();
        // toque no troféu tem prioridade
        if ((acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_POINTER_DOWN)
                && GameActivity.tocarTrofeu(e.getX(idx), e.getY(idx))) return true;
        if (autoEscondidos && acao == MotionEvent.ACTION_DOWN) { autoEscondidos = false; invalidate(); }
        if (menuAberto) {
            if (acao == MotionEvent.ACTION_DOWN) tocarMenu(e.getX(), e.getY());
            return true;
        }
        // painel de opções gráficas aberto no jogo
        if ((acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_POINTER_DOWN)
                && tocarPainelGraficos(e.getX(idx), e.getY(idx))) return true;
        if (acao == MotionEvent.ACTION_DOWN && !editando && !previa
                && btLancador.contains(e.getX(), e.getY())) {
            tique();
            saida.voltarAoLancador();
            return true;
        }
        if (editando) return editar(e);

        switch (acao) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new finger, first or extra, is handled by its own pointer id.
                apertar(e.getPointerId(idx), e.getX(idx), e.getY(idx));
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE carries every pointer, so each one is updated.
                for (int i = 0; i < e.getPointerCount(); i++)
                    mover(e.getPointerId(i), e.getX(i), e.getY(i));
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                soltar(e.getPointerId(idx));
                break;
            case MotionEvent.ACTION_CANCEL:
                soltarTudo();
                break;
        }
        // State is sent after every event, even when nothing changed.
        enviar();
        invalidate();
        return true;
    }

    /**
     * Scans from the end so the topmost control wins. Hidden controls are skipped except the menu,
     * and a control already held by another finger is passed over. mover runs at once, so the
     * first contact already sets direction, thumb and pressed state.
     */
    private void apertar(int ponteiro, float x, float y) {
        // o que está por cima vence
        for (int i = controles.size() - 1; i >= 0; i--) {
            Controle c = controles.get(i);
            if ((c.tipo != Tipo.MENU && !visiveis()) || !noContexto(c)) continue;   // invisível não recebe toque
            if (c.dedo >= 0 || !c.dentro(x, y)) continue;
            if (c.tipo == Tipo.MENU) {
                menuAberto = true;
                soltarTudo();   // como em alternarMenu: o jogo não fica com botões presos
                tique();
                return;
            }
            c.dedo = ponteiro;
            // The floating pad jumps to the finger even when the touch landed inside its home
            // circle.
            if (c.tipo == Tipo.DIRECIONAL && estilo == 1) { c.fx = x; c.fy = y; }
            if (c.tipo == Tipo.BOTAO) c.ondaT = SystemClock.uptimeMillis();
            if (c.tipo == Tipo.ANALOGICO) {   // dois toques rápidos apertam o analógico
                long agora = System.currentTimeMillis();
                // A second press within 280 ms sets apertado, which enviar turns into the stick's
                // bits.
                if (agora - c.ultimoToque < 280) c.apertado = true;
                c.ultimoToque = agora;
            }
            mover(ponteiro, x, y);
            tique();
            return;
        }
        // estilo Flutuante: o direcional aparece onde o dedo encosta na metade esquerda
        if (estilo == 1 && visiveis()) {
            Controle dc = null;
            for (Controle c : controles)
                if (c.tipo == Tipo.DIRECIONAL && noContexto(c) && c.dedo < 0) dc = c;
            if (dc != null && x < getWidth() * 0.5f && y > getHeight() * 0.25f) {
                dc.dedo = ponteiro;
                dc.fx = x;
                dc.fy = y;
                mover(ponteiro, x, y);
                tique();
                return;
            }
        }
        // Otherwise the touch becomes the screen finger; other free-area fingers are ignored while
        // one is active.
        if (dedoTela < 0) {  // área livre: o toque vai para a tela do jogo
            dedoTela = ponteiro;
            toqueTela(true, x, y);
        }
    }

    private void mover(int ponteiro, float x, float y) {
        // The screen finger only forwards positions and never presses a control.
        if (ponteiro == dedoTela) { toqueTela(true, x, y); return; }
        for (Controle c : controles) {
            if (c.dedo != ponteiro) continue;
            float ddx = x - c.cx(), ddy = y - c.cy();
            switch (c.tipo) {
                case DIRECIONAL: {
                    int braco = 0;
                    // A dead zone of 18% of the radius gives no direction. Example: ddx 10 and ddy
                    // 10 is 45 degrees; (45 + 360 + 22.5) % 360 / 45 = 1.5, so sector 1 and mask 6
                    // (right and down, since screen y grows downward).
                    if (Math.hypot(ddx, ddy) > c.raio() * .18f) {
                        // oito setores de 45 graus
                        int setor = (int) Math.floor(
                                ((Math.toDegrees(Math.atan2(ddy, ddx)) + 360) + 22.5) % 360 / 45);
                        braco = new int[]{2, 6, 4, 12, 8, 9, 1, 3}[setor];
                    }
                    // deslocamento do topo, limitado ao raio
                    float maxR = c.raio() * .5f;
                    // Offset normalized to half the radius and clamped to the unit circle; for
                    // example, ox 1.2 and oy 1.6 have length 2 and become 0.6 and 0.8.
                    float ox = ddx / maxR, oy = ddy / maxR;
                    float dist = (float) Math.hypot(ox, oy);
                    if (dist > 1f) { ox /= dist; oy /= dist; }
                    c.kx = ox; c.ky = oy;
                    // Ticks only when entering a new direction, not when returning to neutral.
                    if (braco != c.braco && braco != 0) tique();
                    c.braco = braco;
                    break;
                }
                case BOTAO: {
                    // deslizar de um botão para outro sem soltar
                    if (!c.dentro(x, y)) {
                        Controle novo = botaoEm(x, y);
                        if (novo != null && novo.dedo < 0) {
                            c.dedo = -1; c.apertado = false; c.soltouT = SystemClock.uptimeMillis();
                            novo.dedo = ponteiro; novo.apertado = true; novo.ondaT = SystemClock.uptimeMillis();
                            tique();
                        }
                    } else c.apertado = true;
                    break;
                }
                case ANALOGICO: {
                    // Stick travel normalized to 55% of the radius and clamped, feeding the axis
                    // values in enviar.
                    float recMax = c.raio() * .55f;
                    float ox = ddx / recMax, oy = ddy / recMax;
                    float dist = (float) Math.hypot(ox, oy);
                    if (dist > 1f) { ox /= dist; oy /= dist; }
                    c.kx = ox;
                    c.ky = oy;
                    break;
                }
                default:
                    c.apertado = true;  // MINI / MENU
            }
        }
    }

    /**
     * Returns the first match in list order, not the topmost one.
     */
    private Controle botaoEm(float x, float y) {
        for (Controle c : controles)
            if (c.tipo == Tipo.BOTAO && noContexto(c) && c.dentro(x, y)) return c;
        return null;
    }

    /**
     * Pressed buttons get a release time for the bounce, and every state field goes back to rest.
     */
    private void soltar(int ponteiro) {
        if (ponteiro == dedoTela) { dedoTela = -1; saida.toque(false, 0, 0); }
        for (Controle c : controles)
            if (c.dedo == ponteiro) {
                if (c.apertado && c.tipo == Tipo.BOTAO)
                    c.soltouT = SystemClock.uptimeMillis();
                c.dedo = -1;
                c.apertado = false;
                c.braco = 0;
                c.kx = 0; c.ky = 0;
                c.fx = Float.NaN;
            }
    }

    /**
     * Also ends the screen touch and sends the empty mask.
     */
    private void soltarTudo() {
        for (Controle c : controles) {
            c.dedo = -1;
            c.apertado = false;
            c.braco = 0;
            c.kx = 0; c.ky = 0;
            c.fx = Float.NaN;
        }
        if (dedoTela >= 0) saida.toque(false, 0, 0);
        dedoTela = -1;
        enviar();
    }

    // toque na tela do jogo, em 0..1 nos dois eixos
    private void toqueTela(boolean aperta, float x, float y) {
        // Math.max(1, ...) avoids dividing by zero before layout; for example, x 500 on a 2000 px
        // wide view sends 0.25.
        float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        saida.toque(aperta, Math.max(0, Math.min(1, x / w)), Math.max(0, Math.min(1, y / h)));
    }

    /**
     * Rebuilt from scratch each call: pad directions map to CIMA, DIREITA, BAIXO and ESQUERDA, and
     * other controls OR in their bits while pressed. Axes stay at 128 unless a stick exists; kx
     * 0.5 gives round(191.5) = 192 and kx -1 gives 1.
     */
    private void enviar() {
        int b = 0;
        int lx = 128, ly = 128, rx = 128, ry = 128;
        for (Controle c : controles) {
            if (c.tipo == Tipo.DIRECIONAL) {
                if ((c.braco & 1) != 0) b |= CIMA;
                if ((c.braco & 2) != 0) b |= DIREITA;
                if ((c.braco & 4) != 0) b |= BAIXO;
                if ((c.braco & 8) != 0) b |= ESQUERDA;
            } else if (c.tipo == Tipo.ANALOGICO) {
                int ex = Math.round(128 + c.kx * 127), ey = Math.round(128 + c.ky * 127);
                if (c.esquerdo) { lx = ex; ly = ey; } else { rx = ex; ry = ey; }
                if (c.apertado) b |= c.bits;
            } else if (c.apertado) {
                b |= c.bits;
            }
        }
        botoes = b;
        saida.controles(b, lx, ly, rx, ry);
    }

    // -------------------------------------------------- edição de posição

    private boolean editar(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                arrastado = null;
                if (btVoltar.contains(x, y)) { terminarEdicao(); return true; }
                if (btDesfazer.contains(x, y)) { desfazerEdicao(); return true; }
                for (int i = controles.size() - 1; i >= 0; i--) {  // o de cima leva
                    if (previa && soDaSelecao(controles.get(i))) continue;  // invisível não arrasta
                    if (controles.get(i).dentro(x, y)) {
                        arrastado = controles.get(i);
                        break;
                    }
                }
                // In the preview, a touch that hits no control goes to the settings panel.
                if (previa && arrastado == null) { tocarPrevia(x, y); return true; }
                // Outside the preview, tapping the menu leaves edit mode directly and saves,
                // without reopening the menu as terminarEdicao does.
                if (arrastado != null && arrastado.tipo == Tipo.MENU && !previa) {
                    editando = false;   // tocar no menu termina a edição
                    arrastado = null;
                    gravar();
                    tique();
                } else if (arrastado != null) {
                    // guarda o deslocamento do dedo até o centro do controle
                    arrastoX = x - arrastado.cx0();
                    arrastoY = y - arrastado.cy0();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (arrastado != null) {
                    float nx = x - arrastoX, ny = y - arrastoY;
                    // Converts the new center back to an anchor offset in dp, the inverse of cx0
                    // and cy0. Example: ax 2 on a 2000 px view with the center at 1500 px and dp
                    // 2.5 gives dx 200.
                    if (arrastado.ax != 0)
                        nx = arrastado.ax == 1 ? nx - getWidth() / 2f : getWidth() - nx;
                    arrastado.dx = nx / dp;
                    arrastado.dy = (arrastado.ay != 0 ? getHeight() - ny : ny) / dp;
                }
                break;
            case MotionEvent.ACTION_UP:
                // mover um botão do layout o torna personalizado
                if (arrastado != null && Arrays.asList(LAYOUT_IDS).contains(arrastado.id))
                    layoutPronto = -1;
                arrastado = null;
                // Saved on every release, so positions persist without leaving edit mode.
                gravar();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Read by the host to learn the pressed state without waiting for a callback.
     */
    int botoes() { return botoes; }
}
