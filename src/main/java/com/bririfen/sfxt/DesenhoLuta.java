/*
 * Builds the square bitmaps for on-screen fight controls: round buttons with optional labels, and
 * a directional pad with a separate highlight wedge per direction. Each drawing method first asks
 * pronta for a PNG under "luta/" in the app assets, scaled to the same side a drawn bitmap would
 * have. Only when no such asset can be loaded does it paint layers with Canvas. iniciar must run
 * with a Context before any asset can load; until then every request is drawn. Every bitmap side
 * is 2 * (raio + folga(raio)), so the margin outside the radius has room for shadows, glows and
 * blur.
 */
package com.bririfen.sfxt;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

final class DesenhoLuta {

    private static final int LARANJA = 0xffff8a2a;
    /**
     * Shared by all calls and null until iniciar sets it, which makes pronta return null.
     */
    private static AssetManager assets;

    private DesenhoLuta() {
    }

    static void iniciar(Context contexto) {
        assets = contexto.getAssets();
    }

    /**
     * Returns null when assets is unset, when opening the asset throws IOException, or when
     * decoding yields no bitmap. Otherwise the image is scaled to the standard side: for example,
     * raio 100 gives folga 35 and a 270 by 270 bitmap.
     */
    private static Bitmap pronta(String nome, float raio) {
        if (assets == null) {
            return null;
        }
        try (InputStream entrada = assets.open("luta/" + nome + ".png")) {
            Bitmap original = BitmapFactory.decodeStream(entrada);
            if (original == null) {
                return null;
            }
            // The clamp keeps the side at 1 or more for a zero or negative radius, because
            // createScaledBitmap rejects dimensions of zero or less.
            int lado = Math.max(1, (int) Math.ceil(2f * (raio + folga(raio))));
            Bitmap redimensionada = Bitmap.createScaledBitmap(original, lado, lado, true);
            // createScaledBitmap can return the same instance when no scaling is needed, and
            // recycling it then would recycle the returned bitmap.
            if (redimensionada != original) {
                original.recycle();
            }
            return redimensionada;
        } catch (IOException nao_disponivel) {
            return null;
        }
    }

    /**
     * Each layer gets a fresh Paint, so a shader, stroke style or mask filter set for one layer
     * never carries over to the next.
     */
    private static Paint newPaint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Uses the same side formula as pronta, so drawn and loaded bitmaps line up: raio 10.5 gives 2
     * * 14.175 = 28.35, which rounds up to 29.
     */
    private static Bitmap novo(float raio) {
        int lado = (int) Math.ceil(2f * (raio + folga(raio)));
        return Bitmap.createBitmap(Math.max(1, lado), Math.max(1, lado), Bitmap.Config.ARGB_8888);
    }

    /**
     * The asset name is the lowercased label plus "_1" when pressed or "_0" when released, so "LP"
     * pressed loads luta/lp_1.png. A null label skips both the asset lookup and the text. Layers
     * are painted from back to front: shadow, pressed aura, body, bevel ring, inner line, gloss,
     * then label.
     */
    static Bitmap botao(float raio, String rotulo, boolean pressionado) {
        Bitmap prontaBtn = null;
        if (rotulo != null) {
            prontaBtn = pronta(rotulo.toLowerCase(Locale.ROOT) + (pressionado ? "_1" : "_0"), raio);
        }
        if (prontaBtn != null) {
            return prontaBtn;
        }
        Bitmap bmp = novo(raio);
        Canvas canvas = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f;
        float cy = bmp.getHeight() / 2f;
        Paint p = newPaint();

        p.setColor(0x80000000);
        // The blurred shadow is shifted down by 0.07 raio. The 0.35 raio margin from folga leaves
        // room for the blur to spread without being clipped.
        p.setMaskFilter(new BlurMaskFilter(raio * 0.14f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(cx, cy + raio * 0.07f, raio, p);

        if (pressionado) {
            Paint aura = newPaint();
            aura.setShader(new RadialGradient(cx, cy, raio * 1.32f, 0xc0ff8a2a,
                    0x00ff8a2a, Shader.TileMode.CLAMP));
            // The aura radius of 1.32 raio stays inside the half-side of 1.35 raio, so the glow
            // fades out before the bitmap edge.
            canvas.drawCircle(cx, cy, raio * 1.32f, aura);
        }

        p = newPaint();
        // The gradient center sits 0.35 raio above the middle, so the top of the face reads
        // lighter than the bottom.
        p.setShader(new RadialGradient(cx, cy - raio * 0.35f, raio * 1.25f,
                pressionado
                        ? new int[]{0xe0a0603a, 0xe0402418, 0xf0140c08}
                        : new int[]{0xb0707078, 0xb0303038, 0xd0101014},
                new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, raio * 0.94f, p);

        p = newPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(raio * 0.10f);
        // A 0.10 raio stroke centered on 0.94 raio reaches out to 0.99 raio, which keeps the ring
        // inside the nominal radius.
        p.setShader(new LinearGradient(cx, cy - raio, cx, cy + raio,
                pressionado
                        ? new int[]{0xffffe0b0, LARANJA, 0xff6a3010}
                        : new int[]{0xffe6e6ec, 0xff8a8a94, 0xff2a2a30},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, raio * 0.94f, p);

        p = newPaint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(raio * 0.03f);
        p.setColor(0x90000000);
        canvas.drawCircle(cx, cy, raio * 0.86f, p);

        p = newPaint();
        // The gloss oval covers only the upper part of the face and fades to fully transparent
        // toward the center.
        p.setShader(new LinearGradient(cx, cy - raio * 0.82f, cx, cy - raio * 0.10f,
                0x60ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        canvas.drawOval(new RectF(cx - raio * 0.62f, cy - raio * 0.82f,
                cx + raio * 0.62f, cy - raio * 0.08f), p);

        if (rotulo != null && !rotulo.isEmpty()) {
            Paint texto = newPaint();
            texto.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
            texto.setTextAlign(Paint.Align.CENTER);
            // Labels of up to two characters get a larger size (0.66 raio) than longer ones (0.50
            // raio).
            texto.setTextSize(raio * (rotulo.length() <= 2 ? 0.66f : 0.50f));
            Paint.FontMetrics metricas = texto.getFontMetrics();
            // ascent is negative and descent is positive, so subtracting their mean centers the
            // glyphs on cy. For example, ascent -30 and descent 8 put the baseline at cy + 11.
            float linha = cy - (metricas.ascent + metricas.descent) / 2f;

            // The dark outline is drawn first and the fill goes over it, so the outline shows only
            // around the glyph edges.
            texto.setStyle(Paint.Style.STROKE);
            texto.setStrokeWidth(raio * 0.09f);
            texto.setStrokeJoin(Paint.Join.ROUND);
            texto.setColor(0xd0101014);
            canvas.drawText(rotulo, cx, linha, texto);

            texto.setStyle(Paint.Style.FILL);
            // The gradient runs from the top of the glyphs (baseline plus ascent) down to the
            // baseline.
            texto.setShader(new LinearGradient(cx, linha + metricas.ascent, cx, linha,
                    pressionado ? 0xffffffff : 0xfff4f4f8,
                    pressionado ? 0xffffd8a8 : 0xffa8a8b4, Shader.TileMode.CLAMP));
            canvas.drawText(rotulo, cx, linha, texto);
        }
        return bmp;
    }

    /**
     * A negative direcao yields the full pad base, either from asset "dpad" or drawn. Any other
     * value yields asset "dpad_<direcao>", or else a single orange wedge on an otherwise
     * transparent bitmap.
     */
    static Bitmap direcional(float raio, int direcao) {
        Bitmap prontaDpad = pronta(direcao < 0 ? "dpad" : "dpad_" + direcao, raio);
        if (prontaDpad != null) {
            return prontaDpad;
        }
        Bitmap bmp = novo(raio);
        Canvas canvas = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f;
        float cy = bmp.getHeight() / 2f;
        Paint p;

        if (direcao < 0) {
            p = newPaint();
            p.setColor(0x80000000);
            p.setMaskFilter(new BlurMaskFilter(raio * 0.10f, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(octogono(cx, cy + raio * 0.05f, raio), p);

            p = newPaint();
            p.setShader(new RadialGradient(cx, cy - raio * 0.30f, raio * 1.20f,
                    new int[]{0xa0606068, 0xb0282830, 0xc8101014},
                    new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawPath(octogono(cx, cy, raio), p);

            p = newPaint();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(raio * 0.05f);
            p.setShader(new LinearGradient(cx, cy - raio, cx, cy + raio,
                    new int[]{0xffe0e0e8, 0xff7a7a84, 0xff2a2a30},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawPath(octogono(cx, cy, raio), p);

            p = newPaint();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(raio * 0.025f);
            p.setColor(0x70000000);
            // The eight spokes lie on the same angles as the octagon vertices and run from 0.30 to
            // 0.90 raio.
            for (int i = 0; i < 8; i++) {
                double angulo = Math.toRadians(-67.5 + 45 * i);
                canvas.drawLine(cx + (float) Math.cos(angulo) * raio * 0.30f,
                        cy + (float) Math.sin(angulo) * raio * 0.30f,
                        cx + (float) Math.cos(angulo) * raio * 0.90f,
                        cy + (float) Math.sin(angulo) * raio * 0.90f, p);
            }

            p = newPaint();
            p.setColor(0xc8e8e8f0);
            // Canvas y grows downward, so the angles -90, 0, 90 and 180 degrees place the
            // triangles up, right, down and left. Each tip points outward, and the two back
            // corners sit at plus and minus 2.2 radians from it.
            for (int i = 0; i < 4; i++) {
                double angulo = Math.toRadians(-90 + 90 * i);
                float ax = cx + (float) Math.cos(angulo) * raio * 0.66f;
                float ay = cy + (float) Math.sin(angulo) * raio * 0.66f;
                float ponta = raio * 0.13f;
                Path seta = new Path();
                seta.moveTo(ax + (float) Math.cos(angulo) * ponta,
                        ay + (float) Math.sin(angulo) * ponta);
                seta.lineTo(ax + (float) Math.cos(angulo + 2.2) * ponta,
                        ay + (float) Math.sin(angulo + 2.2) * ponta);
                seta.lineTo(ax + (float) Math.cos(angulo - 2.2) * ponta,
                        ay + (float) Math.sin(angulo - 2.2) * ponta);
                seta.close();
                canvas.drawPath(seta, p);
            }

            p = newPaint();
            p.setShader(new RadialGradient(cx, cy - raio * 0.05f, raio * 0.20f,
                    0xff9a9aa4, 0xff2a2a30, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, raio * 0.17f, p);
            return bmp;
        }

        Path seta = new Path();
        // Direction 0 spans -112.5 to -67.5 degrees, which centers it on up. Each step rotates the
        // wedge 45 degrees clockwise on screen: 2 is right, 4 is down and 6 is left. Because
        // angles repeat every 360 degrees, values above 7 wrap around.
        double angulo = Math.toRadians(-112.5 + 45 * direcao);
        double meia = angulo + Math.toRadians(45);
        seta.moveTo(cx + (float) Math.cos(angulo) * raio * 0.24f,
                cy + (float) Math.sin(angulo) * raio * 0.24f);
        seta.lineTo(cx + (float) Math.cos(angulo) * raio * 0.92f,
                cy + (float) Math.sin(angulo) * raio * 0.92f);
        seta.lineTo(cx + (float) Math.cos(meia) * raio * 0.92f,
                cy + (float) Math.sin(meia) * raio * 0.92f);
        seta.lineTo(cx + (float) Math.cos(meia) * raio * 0.24f,
                cy + (float) Math.sin(meia) * raio * 0.24f);
        seta.close();
        p = newPaint();
        p.setColor(0xb0ff8a2a);
        // SOLID blur keeps the wedge opaque and adds a glow only outside its edges.
        p.setMaskFilter(new BlurMaskFilter(raio * 0.08f, BlurMaskFilter.Blur.SOLID));
        canvas.drawPath(seta, p);
        return bmp;
    }

    /**
     * The vertices lie at distance aresta from the center, starting at -67.5 degrees, so the top
     * edge is horizontal and centered on straight up.
     */
    private static Path octogono(float cx, float cy, float aresta) {
        Path caminho = new Path();
        for (int i = 0; i < 8; i++) {
            double angulo = Math.toRadians(-67.5 + 45 * i);
            float x = cx + (float) Math.cos(angulo) * aresta;
            float y = cy + (float) Math.sin(angulo) * aresta;
            if (i == 0) {
                caminho.moveTo(x, y);
            } else {
                caminho.lineTo(x, y);
            }
        }
        caminho.close();
        return caminho;
    }

    /**
     * The margin is 35% of the radius on each side, so the bitmap center lies raio + folga(raio)
     * from every edge.
     */
    static float folga(float raio) {
        return raio * 0.35f;
    }
}
