package com.bririfen.sfxt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Desenha os controles no estilo "HUD": vidro escuro, contorno fino na cor do golpe e rótulo
 * claro; apertado, a face acende na cor. Cada peça fica dentro do espaço que
 * {@link DesenhoNeon#imagem} dá (o limite de cada uma está no seu comentário).
 */
final class DesenhoHud {

    private static final int VIDRO = 0xB0101620;
    private static final int TEXTO = 0xFFF2F5FA;
    private static final int NEUTRO = 0xFFC9D3E3;

    /** Como em DesenhoNeon: pincéis compartilhados, desenho só na thread da UI. */
    private static final Paint P = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint T = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final RectF R = new RectF();
    private static final Path CAM = new Path();

    private DesenhoHud() {
    }

    /** Cor da onda do toque (e do contorno) pelo rótulo; null dá a neutra. */
    static int corDestaque(String rotulo) {
        if (rotulo == null) return NEUTRO;
        switch (rotulo) {
            case "LP":
            case "LK":
                return 0xFF4FC3FF;
            case "MP":
            case "MK":
                return 0xFFFFC542;
            case "HP":
            case "HK":
                return 0xFFFF5A5F;
            default:
                return NEUTRO;
        }
    }

    private static int alfa(int cor, float a) {
        return (cor & 0x00FFFFFF) | (Math.max(0, Math.min(255, Math.round(255 * a))) << 24);
    }

    /** Halo suave até rMax; com o fundo transparente, some na borda. */
    private static void halo(Canvas c, float cx, float cy, float rMax, int cor, float forca) {
        P.reset();
        P.setAntiAlias(true);
        P.setShader(new RadialGradient(cx, cy, rMax, new int[]{alfa(cor, forca), alfa(cor, 0f)},
                new float[]{0.7f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, rMax, P);
        P.setShader(null);
    }

    private static void rotulo(Canvas c, float cx, float cy, float tam, String texto, int cor) {
        T.reset();
        T.setAntiAlias(true);
        T.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        T.setTextAlign(Paint.Align.CENTER);
        T.setTextSize(tam);
        T.setColor(cor);
        c.drawText(texto, cx, cy - (T.ascent() + T.descent()) / 2f, T);
    }

    /** Botão de golpe: disco de raio r, contorno na cor; apertado, cheio e com halo (até 1,3r). */
    static void botao(Canvas c, float cx, float cy, float r, String rotulo, boolean preso) {
        int cor = corDestaque(rotulo);
        if (preso) halo(c, cx, cy, r * 1.3f, cor, 0.55f);
        P.reset();
        P.setAntiAlias(true);
        P.setColor(preso ? alfa(cor, 0.85f) : VIDRO);
        c.drawCircle(cx, cy, r * 0.94f, P);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.08f));
        P.setColor(cor);
        c.drawCircle(cx, cy, r * 0.94f, P);
        if (rotulo != null)
            rotulo(c, cx, cy, r * (rotulo.length() > 2 ? 0.5f : 0.62f), rotulo, preso ? 0xFF0B0F16 : TEXTO);
    }

    /**
     * Menu, START, SELECT, OK e VOLTAR: disco, ou cápsula quando o texto passa de 2 letras
     * (até 2,1r de meia largura).
     */
    static void utilitario(Canvas c, float cx, float cy, float r, String rotulo, boolean preso) {
        float tamTexto = r * (rotulo.length() > 2 ? 0.42f : 0.7f);
        T.reset();
        T.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        T.setTextSize(tamTexto);
        float meia = rotulo.length() > 2 ? Math.min(r * 2.1f, T.measureText(rotulo) / 2f + r * 0.45f) : r * 0.9f;
        float meiaAlt = rotulo.length() > 2 ? r * 0.55f : r * 0.9f;
        R.set(cx - meia, cy - meiaAlt, cx + meia, cy + meiaAlt);
        P.reset();
        P.setAntiAlias(true);
        P.setColor(preso ? alfa(NEUTRO, 0.9f) : VIDRO);
        c.drawRoundRect(R, meiaAlt, meiaAlt, P);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.07f));
        P.setColor(NEUTRO);
        c.drawRoundRect(R, meiaAlt, meiaAlt, P);
        rotulo(c, cx, cy, tamTexto, rotulo, preso ? 0xFF0B0F16 : TEXTO);
    }

    /** Base do direcional: disco de 1,2r com quatro marcas; apertada, o contorno acende. */
    static void base(Canvas c, float cx, float cy, float r, boolean preso) {
        P.reset();
        P.setAntiAlias(true);
        P.setColor(VIDRO);
        c.drawCircle(cx, cy, r * 1.2f, P);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * (preso ? 0.08f : 0.05f)));
        P.setColor(preso ? corDestaque("LP") : alfa(NEUTRO, 0.7f));
        c.drawCircle(cx, cy, r * 1.2f, P);
        P.setStyle(Paint.Style.FILL);
        P.setColor(alfa(NEUTRO, preso ? 0.9f : 0.6f));
        for (int i = 0; i < 4; i++) {
            c.save();
            c.rotate(90f * i, cx, cy);
            CAM.reset();
            CAM.moveTo(cx, cy - r * 1.08f);
            CAM.lineTo(cx - r * 0.12f, cy - r * 0.9f);
            CAM.lineTo(cx + r * 0.12f, cy - r * 0.9f);
            CAM.close();
            c.drawPath(CAM, P);
            c.restore();
        }
    }

    /** Anel fixo em volta do pino (raio 0,62r). */
    static void aro(Canvas c, float cx, float cy, float r) {
        P.reset();
        P.setAntiAlias(true);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.04f));
        P.setColor(alfa(NEUTRO, 0.45f));
        c.drawCircle(cx, cy, r * 0.62f, P);
    }

    /** Pino do direcional, de raio r; apertado, acende com halo (até 1,5r). */
    static void topo(Canvas c, float cx, float cy, float r, boolean preso) {
        int cor = corDestaque("LP");
        if (preso) halo(c, cx, cy, r * 1.5f, cor, 0.6f);
        P.reset();
        P.setAntiAlias(true);
        P.setColor(preso ? cor : 0xE0D5DEEC);
        c.drawCircle(cx, cy, r, P);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.12f));
        P.setColor(0xFF0B0F16);
        c.drawCircle(cx, cy, r * 0.55f, P);
    }

    /**
     * Direcional em cruz, braços até 1,15r; bracos: 1 cima, 2 direita, 4 baixo, 8 esquerda
     * acesos na cor.
     */
    static void cruz(Canvas c, float cx, float cy, float r, int bracos) {
        float l = r * 0.36f, comp = r * 1.15f;
        for (int i = 0; i < 4; i++) {
            boolean aceso = (bracos & (1 << i)) != 0;
            c.save();
            c.rotate(90f * i, cx, cy);
            R.set(cx - l, cy - comp, cx + l, cy - l);
            P.reset();
            P.setAntiAlias(true);
            P.setColor(aceso ? alfa(corDestaque("LP"), 0.9f) : VIDRO);
            c.drawRoundRect(R, l * 0.4f, l * 0.4f, P);
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(Math.max(1f, r * 0.05f));
            P.setColor(aceso ? corDestaque("LP") : alfa(NEUTRO, 0.7f));
            c.drawRoundRect(R, l * 0.4f, l * 0.4f, P);
            P.setStyle(Paint.Style.FILL);
            P.setColor(aceso ? 0xFF0B0F16 : alfa(NEUTRO, 0.8f));
            CAM.reset();
            CAM.moveTo(cx, cy - comp + l * 0.45f);
            CAM.lineTo(cx - l * 0.45f, cy - comp + l * 1.05f);
            CAM.lineTo(cx + l * 0.45f, cy - comp + l * 1.05f);
            CAM.close();
            c.drawPath(CAM, P);
            c.restore();
        }
        // o miolo, entre os braços
        P.reset();
        P.setAntiAlias(true);
        P.setColor(VIDRO);
        R.set(cx - l, cy - l, cx + l, cy + l);
        c.drawRect(R, P);
        P.setColor(alfa(NEUTRO, 0.5f));
        c.drawCircle(cx, cy, l * 0.35f, P);
    }
}
