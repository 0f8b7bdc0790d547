package com.bririfen.sfxt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

/**
 * O jogo no runtime nativo (libvitart), com os controles na tela, o menu, o monitor, a tela de
 * shaders e o aviso de troféu por cima. Com "previa" não há jogo: só a edição dos controles.
 */
public final class GameActivity extends Activity implements ControlesView.Saida {

    static {
        System.loadLibrary("vitart");
    }

    /** Geometria do painel gráfico do jogo (unidades do painel); null com ele fechado. */
    static int[] menuGeometria;

    private static GameActivity atual;
    private static final Handler PRINCIPAL = new Handler(Looper.getMainLooper());

    private ControlesView controles;
    private Monitor.MonitorView monitor;
    private AvisoTrofeu aviso;
    private String principal;
    private boolean previa, rodando;
    private int fisico, botoesTela, lx = 128, ly = 128, rx = 128, ry = 128;
    private final Choreographer.FrameCallback bomba = new Choreographer.FrameCallback() {
        @Override public void doFrame(long nanos) {
            if (!rodando) return;
            nativeQuadro(nanos);
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    @Override
    protected void onCreate(Bundle salvo) {
        super.onCreate(salvo);
        atual = this;
        Pastas.carregar(this);
        principal = getIntent().getStringExtra("principal");
        previa = "previa".equals(principal);
        FrameLayout raiz = new FrameLayout(this);
        File pasta = Pastas.raiz();
        if (previa) {
            raiz.setBackgroundColor(0xFF101418);
        } else {
            SurfaceView sv = new SurfaceView(this);
            sv.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override public void surfaceCreated(SurfaceHolder h) { }
                @Override public void surfaceChanged(SurfaceHolder h, int f, int w, int a) {
                    nativeSuperficie(h.getSurface(), w, a);
                }
                @Override public void surfaceDestroyed(SurfaceHolder h) {
                    nativeSuperficie(null, 0, 0);
                }
            });
            raiz.addView(sv);
            Drivers.Driver d = Drivers.paraJogo(this);
            nativeIniciar(pasta.getPath(), principal, Idioma.atual(this),
                    d == null ? null : Drivers.pasta(this, d.pasta).getPath(),
                    Opcoes.ler(pasta, Opcoes.PROPORCAO, Opcoes.PROPORCAO_PADRAO));
            rodando = true;
            Choreographer.getInstance().postFrameCallback(bomba);
        }
        controles = new ControlesView(this, this);
        raiz.addView(controles);
        if (previa) {
            controles.previa(true);
            controles.fundoPrevia(fundo(pasta));
            android.widget.Toast.makeText(this, Tr.t("Prévia dos controles: o ≡ no alto abre as opções"),
                    android.widget.Toast.LENGTH_LONG).show();
        } else {
            raiz.addView(new Monitor.CompilandoView(this));
            monitor = new Monitor.MonitorView(this);
            monitor.menuAberto = controles::menuAberto;
            raiz.addView(monitor);
        }
        aviso = new AvisoTrofeu();
        raiz.addView(aviso);
        setContentView(raiz);
    }

    /** A arte do lançador para o fundo da prévia, quando há. */
    private Bitmap fundo(File pasta) {
        File[] artes = {new File(pasta, "data/ui-arte/chave.jpg"), new File(pasta, "data/ui-arte/chave.png"),
                new File(Pastas.jogo(pasta), "sce_sys/pic0.png")};
        for (File f : artes) if (f.isFile()) return BitmapFactory.decodeFile(f.getPath());
        try (java.io.InputStream in = getAssets().open("ui/fundo_lancador.png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        rodando = false;
        if (monitor != null) monitor.parar();
        if (atual == this) atual = null;
        super.onDestroy();
    }

    // ---------------------------------------------------------- saída dos controles

    @Override
    public void controles(int botoes, int lx, int ly, int rx, int ry) {
        botoesTela = botoes;
        this.lx = lx;
        this.ly = ly;
        this.rx = rx;
        this.ry = ry;
        if (rodando) nativeControles(botoes | fisico, lx, ly, rx, ry);
    }

    @Override
    public void toque(boolean aperta, float x, float y) {
        if (rodando) nativeToque(aperta, x, y);
    }

    @Override
    public void sair() {
        if (rodando) nativeSair();
        rodando = false;
        finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void voltarAoLancador() {
        if (rodando) nativeSair();
        rodando = false;
        startActivity(new Intent(this, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    // ---------------------------------------------------------- controle físico e teclado

    /** O bit do botão do Vita para uma tecla; 0 se não é do jogo. */
    static int bit(int k) {
        switch (k) {
            case KeyEvent.KEYCODE_BUTTON_A: case KeyEvent.KEYCODE_Z: return ControlesView.CRUZ;
            case KeyEvent.KEYCODE_BUTTON_B: case KeyEvent.KEYCODE_X: return ControlesView.CIRCULO;
            case KeyEvent.KEYCODE_BUTTON_X: case KeyEvent.KEYCODE_A: return ControlesView.QUADRADO;
            case KeyEvent.KEYCODE_BUTTON_Y: case KeyEvent.KEYCODE_S: return ControlesView.TRIANGULO;
            case KeyEvent.KEYCODE_BUTTON_L1: case KeyEvent.KEYCODE_Q: return ControlesView.L1;
            case KeyEvent.KEYCODE_BUTTON_R1: case KeyEvent.KEYCODE_W: return ControlesView.R1;
            case KeyEvent.KEYCODE_BUTTON_L2: return ControlesView.L2;
            case KeyEvent.KEYCODE_BUTTON_R2: return ControlesView.R2;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: return ControlesView.L3;
            case KeyEvent.KEYCODE_BUTTON_THUMBR: return ControlesView.R3;
            case KeyEvent.KEYCODE_BUTTON_START: case KeyEvent.KEYCODE_ENTER: return ControlesView.START;
            case KeyEvent.KEYCODE_BUTTON_SELECT: case KeyEvent.KEYCODE_SPACE: return ControlesView.SELECT;
            case KeyEvent.KEYCODE_DPAD_UP: return ControlesView.CIMA;
            case KeyEvent.KEYCODE_DPAD_DOWN: return ControlesView.BAIXO;
            case KeyEvent.KEYCODE_DPAD_LEFT: return ControlesView.ESQUERDA;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return ControlesView.DIREITA;
            default: return 0;
        }
    }

    @Override
    public boolean onKeyDown(int k, KeyEvent e) {
        if (k == KeyEvent.KEYCODE_VOLUME_UP || k == KeyEvent.KEYCODE_VOLUME_DOWN) return super.onKeyDown(k, e);
        if (controles.menuAberto()) {
            controles.teclaMenu(k);
            return true;
        }
        if (k == KeyEvent.KEYCODE_BACK || k == KeyEvent.KEYCODE_ESCAPE) {
            if (!controles.voltar() && !previa) controles.alternarMenu();
            else if (previa && !controles.voltar()) voltarAoLancador();
            return true;
        }
        if (k == KeyEvent.KEYCODE_BUTTON_MODE || k == KeyEvent.KEYCODE_MENU) {
            controles.alternarMenu();
            return true;
        }
        int b = bit(k);
        if (b == 0) return super.onKeyDown(k, e);
        controles.controleFisico();
        fisico |= b;
        controles(botoesTela, lx, ly, rx, ry);
        return true;
    }

    @Override
    public boolean onKeyUp(int k, KeyEvent e) {
        int b = bit(k);
        if (b == 0 || (fisico & b) == 0) return super.onKeyUp(k, e);
        fisico &= ~b;
        controles(botoesTela, lx, ly, rx, ry);
        return true;
    }

    // ---------------------------------------------------------- chamadas do runtime e dos controles

    /** O contexto da tela do jogo: 0 só VOLTAR, 1 seleção, outro partida; -1 sem jogo. */
    static int contexto() {
        GameActivity a = atual;
        return a != null && a.rodando ? nativeContexto() : -1;
    }

    /** Até que fração da altura os controles ocupam o topo: o aviso de troféu fica abaixo. */
    static void topoLivreTrofeu(float fracao) {
        GameActivity a = atual;
        if (a == null) return;
        a.aviso.topo = fracao;
        if (a.monitor != null) a.monitor.topo(fracao * a.aviso.getHeight());
    }

    /** Um toque no aviso de troféu é dele: esconde o aviso. */
    static boolean tocarTrofeu(float x, float y) {
        GameActivity a = atual;
        return a != null && a.aviso.tocar(x, y);
    }

    /** O runtime ganhou um troféu: mostra o aviso com o nome dele. */
    static void trofeuDesbloqueado(String npwr, int id) {
        PRINCIPAL.post(() -> {
            GameActivity a = atual;
            if (a == null) return;
            String nome = "#" + id;
            List<Trofeus.Conjunto> cs = Trofeus.ler(Pastas.raiz(), Idioma.atual(a));
            for (Trofeus.Conjunto c : cs)
                if (c.npwr.equals(npwr)) for (Trofeus.Trofeu t : c.lista) if (t.id == id) nome = t.nome;
            a.aviso.mostrar(nome);
        });
    }

    /** O runtime pediu para recomeçar: o RelaunchActivity abre o jogo de novo neste processo novo. */
    static void pedirRelancar() {
        PRINCIPAL.post(() -> {
            GameActivity a = atual;
            if (a == null) return;
            a.rodando = false;
            a.startActivity(new Intent(a, RelaunchActivity.class)
                    .putExtra(RelaunchActivity.EXTRA_PID, android.os.Process.myPid())
                    .putExtra("principal", a.principal)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            a.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    static native void nativeIniciar(String pasta, String principal, int idioma, String driver, String proporcao);
    static native void nativeSuperficie(Object superficie, int largura, int altura);
    static native void nativeQuadro(long nanos);
    static native void nativeControles(int botoes, int lx, int ly, int rx, int ry);
    static native void nativeToque(boolean aperta, float x, float y);
    static native int nativeContexto();
    static native void nativeSair();
    static native void nativeMenuGraficos();
    static native float[] nativeMenuRetangulo();
    static native void nativeMenuToque(int linha, int lado);
    static native int[] nativeShaders();
    static native float[] nativeMonitor();

    /** Aviso "Troféu desbloqueado" no alto, abaixo dos controles, por alguns segundos. */
    private final class AvisoTrofeu extends View {
        float topo;
        private String nome;
        private final RectF caixa = new RectF();
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp = getResources().getDisplayMetrics().density;
        private final Runnable esconder = () -> { nome = null; invalidate(); };

        AvisoTrofeu() {
            super(GameActivity.this);
            setClickable(false);
        }

        void mostrar(String nome) {
            this.nome = nome;
            removeCallbacks(esconder);
            postDelayed(esconder, 4000);
            invalidate();
        }

        boolean tocar(float x, float y) {
            if (nome == null || !caixa().contains(x, y)) return false;
            esconder.run();
            return true;
        }

        private final Paint titulo = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFFFD60A), texto = Estilo.texto(dp, Estilo.T_CORPO, 0xFFFFFFFF);
        private final String cab = Tr.t("Troféu desbloqueado");

        /** O retângulo do aviso: no meio, logo abaixo do que os controles ocupam no topo. */
        private RectF caixa() {
            float w = Math.max(titulo.measureText(cab), texto.measureText(nome)) + 32 * dp;
            float y = topo * getHeight() + 8 * dp;
            caixa.set(getWidth() / 2f - w / 2f, y, getWidth() / 2f + w / 2f, y + 56 * dp);
            return caixa;
        }

        @Override
        protected void onDraw(Canvas c) {
            if (nome == null) return;
            caixa();
            p.setColor(0xE0101418);
            c.drawRoundRect(caixa, 14 * dp, 14 * dp, p);
            titulo.setTextAlign(Paint.Align.CENTER);
            texto.setTextAlign(Paint.Align.CENTER);
            c.drawText(cab, caixa.centerX(), caixa.top + 22 * dp, titulo);
            c.drawText(nome, caixa.centerX(), caixa.top + 44 * dp, texto);
        }
    }
}
