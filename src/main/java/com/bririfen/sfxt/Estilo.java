package com.bririfen.sfxt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Random;

/**
 * Camada de identidade visual do launcher: paleta, fontes, formas e o painel de
 * "vidro fosco" sobre o fundo. Tudo aqui é puro Canvas + Paint.
 *
 * Fontes: a família Inter em assets/ui/fonts, nos pesos Regular/Medium/SemiBold
 * e Display Bold.
 */
final class Estilo {

    // Paleta
    static final int TEXTO_1 = 0xFFF5F5F7;
    static final int TEXTO_2 = 0xB3EBEBF5;
    static final int TEXTO_3 = 0x75EBEBF5;
    static final int PREENCHIDO = 0x14FFFFFF;
    static final int VERDE = 0xFF30D158;
    static final int AZUL = 0xFF0A84FF;
    static final int LARANJA = 0xFFFF9F0A;
    static final int VERMELHO = 0xFFFF453A;
    static final int SEPARADOR = 0x24FFFFFF;
    static final int BRANCO = 0xFFFFFFFF;
    static final int SELECIONADO = 0x29FFFFFF;
    // Papéis de texto aceitos por texto(); os tamanhos são em dp, multiplicados
    // pela escala passada.
    static final int T_GRANDE = 0, T_TITULO = 1, T_CABECA = 2, T_CORPO = 3,
            T_NOTA = 4, T_LEGENDA = 5, T_SOBRE = 6, T_BOTAO = 7;

    static Typeface regular = Typeface.DEFAULT;
    static Typeface medio = Typeface.DEFAULT;
    static Typeface semi = Typeface.DEFAULT_BOLD;
    static Typeface titulo = Typeface.DEFAULT_BOLD;
    private static Paint grao;

    private Estilo() {}

    /** Carrega as Inter de assets; se faltar qualquer uma, cai na do sistema do
     *  mesmo peso. */
    static void carregar(Context ctx) {
        regular = fonte(ctx, "Inter-Regular.ttf", Typeface.create("sans-serif", Typeface.NORMAL));
        medio = fonte(ctx, "Inter-Medium.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL));
        semi = fonte(ctx, "Inter-SemiBold.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titulo = fonte(ctx, "InterDisplay-Bold.ttf", Typeface.create("sans-serif", Typeface.BOLD));
    }

    /**
     * Any failure to open the asset, such as a missing file or an unreadable font, returns the
     * system fallback, so callers always get a usable Typeface.
     */
    private static Typeface fonte(Context ctx, String nome, Typeface sistema) {
        try {
            return Typeface.createFromAsset(ctx.getAssets(), "ui/fonts/" + nome);
        } catch (Exception e) {
            return sistema;
        }
    }

    /** Paint de texto por papel. Peso vem embutido na fonte, não em fake-bold. */
    static Paint texto(float s, int papel, int cor) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        p.setColor(cor);
        Typeface tf; float span; float ls = 0f;
        switch (papel) {
            case T_GRANDE: tf = titulo; span = 30f; ls = -0.010f; break;
            case T_TITULO: tf = titulo; span = 22f; ls = -0.005f; break;
            case T_CABECA: tf = semi; span = 16f; ls = -0.010f; break;
            case T_CORPO: tf = regular; span = 15f; ls = -0.005f; break;
            case T_NOTA: tf = regular; span = 13f; break;
            case T_LEGENDA: tf = medio; span = 12f; break;
            case T_SOBRE: tf = semi; span = 11f; ls = 0.12f; break;
            default: tf = semi; span = 16f; ls = -0.005f; break;
        }
        p.setTypeface(tf);
        p.setTextSize(span * s);
        p.setLetterSpacing(ls);
        return p;
    }

    /** Path do squircle (cantos suaves). Duas cúbicas por quina dão um contorno
     *  mais contínuo que o de um retângulo arredondado comum. */
    static Path squircle(RectF r, float raio) {
        Path p = new Path();
        // Corner size is 1.6 times the radius, capped at half the short side so opposite corners
        // never overlap. For example, radius 10 on a 100x40 rect gives q = min(16, 20) = 16.
        float q = Math.min(raio * 1.6f, Math.min(r.width(), r.height()) / 2f);
        // K places the control points 0.28·q from the corner, which pulls the curve tighter into
        // the corner than a circular arc would.
        final float K = 0.28f;
        p.moveTo(r.left + q, r.top);
        p.lineTo(r.right - q, r.top);
        p.cubicTo(r.right - q * K, r.top, r.right, r.top + q * K, r.right, r.top + q);
        p.lineTo(r.right, r.bottom - q);
        p.cubicTo(r.right, r.bottom - q * K, r.right - q * K, r.bottom, r.right - q, r.bottom);
        p.lineTo(r.left + q, r.bottom);
        p.cubicTo(r.left + q * K, r.bottom, r.left, r.bottom - q * K, r.left, r.bottom - q);
        p.lineTo(r.left, r.top + q);
        p.cubicTo(r.left, r.top + q * K, r.left + q * K, r.top, r.left + q, r.top);
        p.close();
        return p;
    }

    /** Pílula (extremidades totalmente curvas). */
    static Path capsula(RectF r) {
        Path p = new Path();
        // A radius of half the short side makes both ends full semicircles, and a square becomes a
        // circle.
        float raio = Math.min(r.width(), r.height()) / 2f;
        p.addRoundRect(r, raio, raio, Path.Direction.CW);
        return p;
    }

    /** Grão estático por cima da tela: tile aleatório cacheado (192px, semente
     *  fixa), repetido e desenhado com a opacidade pedida. */
    static void granulado(Canvas canvas, int w, int h, float alpha) {
        // The tile is built once and kept in a static Paint. Seed 11 makes the grain the same on
        // every frame and every run.
        if (grao == null) {
            int lado = 192;
            int[] px = new int[lado * lado];
            Random r = new Random(11);
            for (int i = 0; i < px.length; i++) {
                int preto = r.nextInt(256);
                // Each pixel is gray, with equal R, G and B, and has its own alpha from 0 to 89.
                // setAlpha below scales the whole tile on top of that.
                px[i] = (r.nextInt(90) << 24) | (preto << 16) | (preto << 8) | preto;
            }
            Bitmap tile = Bitmap.createBitmap(px, lado, lado, Bitmap.Config.ARGB_8888);
            grao = new Paint();
            BitmapShader bs = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            grao.setShader(bs);
        }
        // alpha is expected in 0..1. At 1 the tile's own per-pixel alpha still applies.
        grao.setAlpha((int) (alpha * 255f));
        canvas.drawRect(0, 0, w, h, grao);
    }

    /** Sombra baixa e difusa atrás da barra, deslocada para baixo. */
    static void sombra(Canvas canvas, RectF barra, float raio, float s, float alpha) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the alpha byte is set, so the shadow is pure black. For example, alpha 0.5 gives
        // 127 << 24.
        p.setColor(((int) (alpha * 255f)) << 24);
        p.setMaskFilter(new BlurMaskFilter(14f * s, BlurMaskFilter.Blur.NORMAL));
        // Recuo de 4 dp nas laterais e deslocamento de 8 dp para baixo.
        RectF d = new RectF(barra.left + 4 * s, barra.top + 8 * s,
                barra.right - 4 * s, barra.bottom + 8 * s);
        canvas.drawRoundRect(d, raio, raio, p);
    }

    /** Aproximação exponencial de {@code atual} até {@code alvo}. */
    static float mola(float atual, float alvo, float dt, float k) {
        // The remaining gap shrinks by exp(-k·dt) and does not depend on frame rate. For example,
        // k = 10 and dt = 0.016 keep about 85% of the gap per frame.
        return alvo + (atual - alvo) * (float) Math.exp(-k * dt);
    }

    /**
     * Superfície "vidro": o fundo é gravado num RenderNode, copiado reduzido a
     * 1/4 com blur e desenhado de novo, ampliado, recortado pela forma do painel.
     */
    static final class Vidro {
        private final float dp;
        private Object background, blurred;
        private int widthBg, heightBg;
        private boolean ready;

        Vidro(float dp) {
            this.dp = dp;
        }

        /** RenderNode e RenderEffect exigem API 31+. */
        static boolean real() {
            return Build.VERSION.SDK_INT >= 31;
        }

        /** Grava o próximo fundo num RenderNode (ou passa direto sem suporte). */
        Canvas comecar(Canvas real, int w, int h) {
            // Cleared on every frame, so a frame that passes straight through never draws a blur
            // recorded earlier.
            ready = false;
            // Without API 31 or hardware acceleration, the caller draws straight onto the real
            // canvas, and terminar then does nothing.
            if (!real() || !real.isHardwareAccelerated()) return real;
            if (background == null) {
                background = new android.graphics.RenderNode("fundo");
                blurred = new android.graphics.RenderNode("borrado");
            }
            android.graphics.RenderNode bg = (android.graphics.RenderNode) background;
            // Nodes are resized and the effect recreated only when the size changes. Math.max(1,
            // …) keeps the small node at least 1 px. For example, 1080 wide gives 270.
            if (w != widthBg || h != heightBg) {
                widthBg = w;
                heightBg = h;
                bg.setPosition(0, 0, w, h);
                android.graphics.RenderNode bl = (android.graphics.RenderNode) blurred;
                bl.setPosition(0, 0, Math.max(1, w / 4), Math.max(1, h / 4));
                // Raio de 9 dp no quadro reduzido a 1/4.
                bl.setRenderEffect(RenderEffect.createBlurEffect(9f * dp, 9f * dp, Shader.TileMode.CLAMP));
            }
            return bg.beginRecording(w, h);
        }

        /** Fecha a gravação, desenha o fundo e grava a cópia reduzida e desfocada. */
        void terminar(Canvas real) {
            if (!real() || background == null || !real.isHardwareAccelerated()) return;
            android.graphics.RenderNode bg = (android.graphics.RenderNode) background;
            android.graphics.RenderNode bl = (android.graphics.RenderNode) blurred;
            // Must follow comecar on the same frame. Ending the recording before drawRenderNode is
            // what makes the frame's content visible.
            bg.endRecording();
            real.drawRenderNode(bg);
            Canvas c = bl.beginRecording(Math.max(1, widthBg / 4), Math.max(1, heightBg / 4));
            // The 0.25 scale fits the full-size background into the quarter-size node, and the
            // blur runs on that smaller copy.
            c.scale(0.25f, 0.25f);
            c.drawRenderNode(bg);
            bl.endRecording();
            ready = true;
        }

        /**
         * Desenha o painel. {@code path} vem já montado; {@code alpha} é a
         * opacidade do corpo escuro.
         */
        void painel(Canvas c, Path path, RectF r, float alpha, boolean escuro) {
            if (ready) {
                c.save();
                c.clipRect(r);
                c.clipPath(path);
                // Scaling by 4 undoes the 0.25 reduction. The 9 dp blur on the reduced copy
                // therefore spreads about 36 dp on screen.
                c.scale(4f, 4f);
                c.drawRenderNode((android.graphics.RenderNode) blurred);
                c.restore();
            }
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Corpo escuro translúcido; sem o blur pronto, fica 0.3 mais opaco.
            float corpo = Math.min(1f, alpha + (ready ? 0f : 0.30f));
            p.setColor(((int) (corpo * 255f)) << 24 | 0x16161a);
            c.drawPath(path, p);
            // Reflexo: claro no topo sumindo pra baixo.
            p.setShader(new LinearGradient(0, r.top, 0, r.top + Math.min(r.height(), 64 * dp),
                    escuro ? 0x30ffffff : 0x1affffff, 0x00ffffff, Shader.TileMode.CLAMP));
            c.drawPath(path, p);
            p.setShader(null);
            // Aro fino: claro no topo, sumindo pra baixo.
            Paint e = new Paint(Paint.ANTI_ALIAS_FLAG);
            e.setStyle(Paint.Style.STROKE);
            // At least 1 px, so at dp = 1 the 0.75 px stroke still shows.
            e.setStrokeWidth(Math.max(1f, dp * 0.75f));
            e.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                    escuro ? 0x99ffffff : 0x47ffffff, 0x0affffff, Shader.TileMode.CLAMP));
            c.drawPath(path, e);
        }
    }
}
