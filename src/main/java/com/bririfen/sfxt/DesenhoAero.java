/*
 * Renders game-controller buttons as glossy "glass" bitmaps on an Android Canvas, one static
 * factory per control: action buttons, small buttons, the four-way pad, the analog stick's base
 * and knob, and the menu button. Every factory sizes a square bitmap with tela, centres on it, and
 * builds the shape from the shared vidro routine (via disco for circles), then draws the symbol,
 * text label or icon on top. The parameter d acts as the shape's radius, so content spans 2d and
 * the rest of the bitmap is margin. No state is shared between calls; each one allocates its own
 * Paint objects.
 */
package com.bririfen.sfxt;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/** Desenha o visual "vidro aero" dos controles, com o Canvas do Android. */
final class DesenhoAero {

    /**
     * Accent colour for pressed states, given to glows and shadow layers at various alphas through
     * alfa; package-visible.
     */
    static final int AGUA = 0xFF5CD0FF;

    static final Typeface SISTEMA = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    private static final Typeface FINA = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final int BRANCO = 0xFFF7FAFF;
    /**
     * Stroke colours for the face symbols, indexed by the same 0..3 value that selects the shape
     * in simbolo.
     */
    private static final int[] COR_PS = {0xFF4DE3CB, 0xFFFF6E6E, 0xFF86B6FF, 0xFFF7A1DC};

    private DesenhoAero() {
    }

    /**
     * A fresh Paint for every draw step, so a mask filter or shader set for one layer never
     * carries over to the next.
     */
    private static Paint p() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /** Cria o bitmap com folga para o brilho/sombra que transborda. */
    private static Bitmap tela(float d) {
        // d is treated as a radius, so the side is the diameter plus the margin on both sides.
        float lado = (d + Desenho.folga(d)) * 2f;
        return Desenho.novo(lado, lado);
    }

    /**
     * Replaces the alpha byte and keeps RGB, e.g. alfa(0xFF5CD0FF, 200) gives 0xC85CD0FF; alfa
     * must stay in 0..255, which holds for the callers' (int)(k * opacidade) values while
     * opacidade and brilho are at most 1.
     */
    private static int alfa(int cor, int alfa) {
        return (cor & 0x00FFFFFF) | (alfa << 24);
    }

    // ---------------- primitivas comuns ----------------

    private static void vidro(Canvas c, Path caminho, RectF area, boolean ativo, float opacidade, float brilho) {
        float meio = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX();
        // sombra
        Paint s = p();
        s.setColor(0x66000000);
        s.setMaskFilter(new BlurMaskFilter(meio * 0.28f, BlurMaskFilter.Blur.NORMAL));
        c.save();
        // Shifts the shadow down by 12% of meio, e.g. 6 px when meio is 50, so the piece looks
        // lifted.
        c.translate(0, meio * 0.12f);
        c.drawPath(caminho, s);
        c.restore();
        // glow quando ativo
        if (ativo) {
            Paint g = p();
            g.setColor(alfa(AGUA, 200));
            // OUTER blur paints only outside the path, so the glow rings the shape without tinting
            // its fill.
            g.setMaskFilter(new BlurMaskFilter(meio * 0.45f, BlurMaskFilter.Blur.OUTER));
            c.drawPath(caminho, g);
        }
        // preenchimento vítreo
        Paint fill = p();
        fill.setShader(new LinearGradient(0, area.top, 0, area.bottom,
                ativo ? new int[]{0xF07FDBFF, 0xE82E9EE0, 0xF0126AB0}
                      : new int[]{alfa(0xFF4F8DD0, (int)(180 * opacidade)), alfa(0xFF1C4677, (int)(190 * opacidade)),
                                  alfa(0xFF091A33, (int)(210 * opacidade))},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        c.drawPath(caminho, fill);
        // brilho interno (recortado ao contorno)
        c.save();
        c.clipPath(caminho);
        Paint glos = p();
        glos.setShader(new RadialGradient(cx, area.bottom - meio * 0.1f, meio * 0.95f,
                ativo ? 0x99FFFFFF : 0x7068D8FF, 0x0068D8FF, Shader.TileMode.CLAMP));
        c.drawRect(area.left, area.top, area.right, area.bottom, glos);
        Paint hi = p();
        // Highlight band over the upper half, inset 12% on each side; brilho scales its top alphas
        // (235 and 110).
        RectF band = new RectF(area.left + area.width() * 0.12f, area.top + area.height() * 0.04f,
                area.right - area.width() * 0.12f, area.top + area.height() * 0.50f);
        hi.setShader(new LinearGradient(0, band.top, 0, band.bottom,
                new int[]{alfa(0xFFFFFFFF, (int)(235 * brilho)), alfa(0xFFFFFFFF, (int)(110 * brilho)), 0x0AFFFFFF},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        c.drawOval(band, hi);
        c.restore();
        // contorno claro + highlight de anel
        Paint stroke = p();
        stroke.setStyle(Paint.Style.STROKE);
        // Stroke grows with size but never drops below 1.5 px, e.g. meio 50 gives 2.5 px.
        stroke.setStrokeWidth(Math.max(1.5f, meio * 0.05f));
        stroke.setShader(new LinearGradient(0, area.top, 0, area.bottom,
                ativo ? 0xFFFFFFFF : 0xE6FFFFFF, ativo ? 0x99FFFFFF : 0x40FFFFFF, Shader.TileMode.CLAMP));
        c.drawPath(caminho, stroke);
        // borda escura suave para destacar do fundo
        Paint edge = p();
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(Math.max(1f, meio * 0.02f));
        edge.setColor(0x38000000);
        c.save();
        // Scales the path about its centre so the dark edge lands about one stroke outside the
        // rim: meio 50 gives max(1, 2) / 50, a factor of 1.04, putting a circle's edge at radius
        // 52.
        float e = 1f + (Math.max(1f, meio * 0.04f) / meio);
        c.scale(e, e, cx, area.centerY());
        c.drawPath(caminho, edge);
        c.restore();
    }

    private static void disco(Canvas c, float cx, float cy, float r, boolean ativo, float opacidade) {
        disco(c, cx, cy, r, ativo, opacidade, 1f);
    }

    /**
     * escalaGlow is passed to vidro as brilho, so it dims the top highlight band rather than the
     * pressed glow.
     */
    private static void disco(Canvas c, float cx, float cy, float r, boolean ativo, float opacidade, float escalaGlow) {
        Path p = new Path();
        p.addCircle(cx, cy, r, Path.Direction.CW);
        vidro(c, p, new RectF(cx - r, cy - r, cx + r, cy + r), ativo, opacidade, escalaGlow);
    }

    /**
     * Builds the face symbol inside radius r, then strokes it twice: a wide blurred pass in the
     * symbol colour, then a thinner sharp pass that turns white when pressed. ps must be 0..3
     * because COR_PS is indexed by it even when the default square branch is taken.
     */
    private static void simbolo(Canvas c, int ps, float cx, float cy, float r, boolean ativo) {
        Path p = new Path();
        switch (ps) {
            case 0: // triângulo
                p.moveTo(cx, cy - r * 0.92f);
                p.lineTo(cx + r * 0.98f, cy + r * 0.72f);
                p.lineTo(cx - r * 0.98f, cy + r * 0.72f);
                p.close();
                break;
            case 1: // círculo
                p.addCircle(cx, cy, r * 0.86f, Path.Direction.CW);
                break;
            case 2: // xis
                p.moveTo(cx - r * 0.78f, cy - r * 0.78f);
                p.lineTo(cx + r * 0.78f, cy + r * 0.78f);
                // The second moveTo starts a separate stroke, so the cross is two open lines with
                // no connecting segment.
                p.moveTo(cx + r * 0.78f, cy - r * 0.78f);
                p.lineTo(cx - r * 0.78f, cy + r * 0.78f);
                break;
            default: { // quadrado
                RectF sq = new RectF(cx - r * 0.74f, cy - r * 0.74f, cx + r * 0.74f, cy + r * 0.74f);
                p.addRoundRect(sq, r * 0.08f, r * 0.08f, Path.Direction.CW);
            }
        }
        int cor = COR_PS[ps];
        Paint glow = p();
        glow.setStyle(Paint.Style.STROKE);
        glow.setStrokeWidth(r * 0.3f);
        glow.setStrokeCap(Paint.Cap.ROUND);
        glow.setStrokeJoin(Paint.Join.ROUND);
        glow.setColor(alfa(cor, ativo ? 255 : 150));
        glow.setMaskFilter(new BlurMaskFilter(r * (ativo ? 0.42f : 0.26f), BlurMaskFilter.Blur.NORMAL));
        c.drawPath(p, glow);
        Paint fil = p();
        fil.setStyle(Paint.Style.STROKE);
        fil.setStrokeWidth(r * 0.2f);
        fil.setStrokeCap(Paint.Cap.ROUND);
        fil.setStrokeJoin(Paint.Join.ROUND);
        fil.setColor(ativo ? BRANCO : cor);
        c.drawPath(p, fil);
    }

    private static void rotulo(Canvas c, String txt, float cx, float cy, float tamanho, boolean ativo) {
        Paint t = p();
        t.setTypeface(SISTEMA);
        t.setTextAlign(Paint.Align.CENTER);
        t.setTextSize(tamanho);
        t.setColor(BRANCO);
        t.setShadowLayer(tamanho * 0.25f, 0, tamanho * 0.05f, ativo ? alfa(AGUA, 255) : 0x99000000);
        // drawText positions by baseline, so moving it down by 0.36 of the text size roughly
        // centres the glyphs vertically on cy.
        c.drawText(txt, cx, cy + tamanho * 0.36f, t);
    }

    // ---------------- tipos de desenho ----------------

    static Bitmap acao(float d, int indicador, int simboloPs, String texto, boolean ativo) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f;
        float cy = b.getHeight() / 2f;
        int ps = -1;
        // The text picks the variant: these four codes draw a face symbol on a disc, any other
        // non-null text draws a captioned capsule, and null draws an indicator icon on a disc.
        if ("tri".equals(texto)) ps = 0;
        else if ("cir".equals(texto)) ps = 1;
        else if ("cru".equals(texto)) ps = 2;
        else if ("qua".equals(texto)) ps = 3;

        if (ps >= 0) {
            disco(c, cx, cy, d, ativo, 1f);
            // The symbol sits slightly below centre (2% of d) at 42% of the disc radius.
            simbolo(c, ps, cx, cy + d * 0.02f, d * 0.42f, ativo);
        } else if (texto != null) {
            // Botão com texto: cápsula (ou cantos desiguais quando termina em "2") com o nome
            float w = d * 2.05f, h = d * 1.22f;
            RectF area = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
            Path capsula = new Path();
            if (texto.endsWith("2")) {
                // The eight radii go top-left, top-right, bottom-right, bottom-left; with d = 40,
                // h = 48.8, so the top corners get 30.3 and the bottom ones 17.6.
                float big = h * 0.62f, small = h * 0.36f;
                capsula.addRoundRect(area, new float[]{big, big, big, big, small, small, small, small}, Path.Direction.CW);
            } else {
                capsula.addRoundRect(area, h / 2f, h / 2f, Path.Direction.CW);
            }
            vidro(c, capsula, area, ativo, 1f, 1f);
            rotulo(c, texto, cx, cy, h * 0.46f, ativo);
        } else {
            disco(c, cx, cy, d, ativo, 0.95f);
            Path icone = Icones.de(indicador, cx, cy, d * 0.5f);
            Paint ip = p();
            // Icones.traco chooses between stroking the icon path and the Paint's default fill
            // style.
            if (Icones.traco(indicador)) {
                ip.setStyle(Paint.Style.STROKE);
                ip.setStrokeWidth(d * 0.12f);
                ip.setStrokeCap(Paint.Cap.ROUND);
                ip.setStrokeJoin(Paint.Join.ROUND);
            }
            ip.setColor(BRANCO);
            ip.setShadowLayer(d * 0.15f, 0, 0, ativo ? alfa(AGUA, 255) : 0x80000000);
            c.drawPath(icone, ip);
        }
        return b;
    }

    static Bitmap mini(float d, String texto, boolean ativo) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        disco(c, cx, cy, d, ativo, 0.9f);
        rotulo(c, texto, cx, cy, d * 0.74f, ativo);
        return b;
    }

    /**
     * Setas do direcional (0=cima 1=direita 2=baixo 3=esquerda). Com {@code ativo}
     * >= 0 desenha só essa seta, acesa; com {@code ativo} < 0 desenha as quatro apagadas.
     */
    static Bitmap direcional(float d, int ativo) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        // With ativo in 0..3 only that arrow is drawn and lit; with a negative value all four are
        // drawn unlit; a value of 4 or more matches no arrow and draws none.
        for (int i = 0; i < 4; i++) {
            if (ativo >= 0 && ativo != i) continue;
            boolean aceso = (ativo == i);
            // The arrow is built pointing up and rotated afterwards; with d = 100 its outer edge
            // is at cy - 98, the shoulders at cy - 41.75 and the inner point at cy - 20.
            float w = d * 0.29f;    // meia largura
            float h = d * 0.98f;    // borda externa
            float corte = d * 0.2f; // ponta interna
            Path seta = new Path();
            seta.moveTo(cx - w, cy - h);
            seta.lineTo(cx + w, cy - h);
            seta.lineTo(cx + w, cy - corte - w * 0.75f);
            seta.lineTo(cx, cy - corte);
            seta.lineTo(cx - w, cy - corte - w * 0.75f);
            seta.close();
            // arredonda os cantos da seta
            Paint rb = p();
            rb.setPathEffect(new CornerPathEffect(w * 0.55f));
            rb.setStyle(Paint.Style.FILL);
            Path arredondado = new Path();
            // getFillPath applies the CornerPathEffect to the geometry itself, so vidro, which
            // draws with its own Paints, receives an already rounded outline.
            rb.getFillPath(seta, arredondado);
            Matrix m = new Matrix();
            // Rotating by 90 * i about the centre maps 0 to up, 1 to right, 2 to down and 3 to
            // left in the y-down screen space.
            m.setRotate(90f * i, cx, cy);
            arredondado.transform(m);
            RectF bnds = new RectF();
            // Bounds are measured after rotation, so vidro sizes its gradients and meio from the
            // arrow's actual footprint.
            arredondado.computeBounds(bnds, true);
            vidro(c, arredondado, bnds, aceso, 1f, 1f);
            // ponta em destaque com brilho cor-de-água quando essa seta está acionada
            float h2 = d * 0.1f;
            // The tip marker is also built in the upward frame and then given the same rotation m,
            // so it lands on its arrow.
            float base = cy - d * 0.66f;
            Path ponta = new Path();
            ponta.moveTo(cx, base - h2);
            ponta.lineTo(cx + h2 * 1.05f, base + h2 * 0.62f);
            ponta.lineTo(cx - h2 * 1.05f, base + h2 * 0.62f);
            ponta.close();
            ponta.transform(m);
            Paint pp = p();
            pp.setColor(aceso ? BRANCO : 0xD9FFFFFF);
            pp.setShadowLayer(h2 * 0.8f, 0, 0, aceso ? alfa(AGUA, 255) : 0x66000000);
            c.drawPath(ponta, pp);
        }
        return b;
    }

    static Bitmap baseAnalogico(float d, String nome) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        float r = d;
        // prato inferior (mais escuro)
        disco(c, cx, cy, r, false, 0.62f, 0.4f);
        // anel do prato
        Paint ring = p();
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(Math.max(1f, d * 0.012f));
        ring.setColor(0x33FFFFFF);
        c.drawCircle(cx, cy, r * 0.62f, ring);
        // luz ambiente na borda
        Paint amb = p();
        // Fully transparent out to 80% of the radius, so the accent tint only appears as a thin
        // rim.
        amb.setShader(new RadialGradient(cx, cy, r, new int[]{0x00000000, 0x00000000, alfa(AGUA, 70)},
                new float[]{0f, 0.8f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, amb);
        // marcas em cruz
        Paint tick = p();
        tick.setColor(0x55FFFFFF);
        for (int i = 0; i < 4; i++) {
            // Angles -90, 0, 90 and 180 degrees put dots at the top, right, bottom and left, 84%
            // of the way to the edge.
            double a = -Math.PI / 2 + i * (Math.PI / 2);
            float tx = cx + (float) Math.cos(a) * r * 0.84f;
            float ty = cy + (float) Math.sin(a) * r * 0.84f;
            c.drawCircle(tx, ty, Math.max(1.5f, d * 0.025f), tick);
        }
        return b;
    }

    static Bitmap topoAnalogico(float d, boolean ativo) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        float r = d;
        // sombra geral
        Paint sh = p();
        sh.setColor(0x80000000);
        sh.setMaskFilter(new BlurMaskFilter(r * 0.3f, BlurMaskFilter.Blur.NORMAL));
        c.drawCircle(cx, cy + r * 0.16f, r, sh);
        // glow quando aceso
        if (ativo) {
            Paint g = p();
            g.setColor(alfa(AGUA, 220));
            g.setMaskFilter(new BlurMaskFilter(r * 0.5f, BlurMaskFilter.Blur.OUTER));
            c.drawCircle(cx, cy, r, g);
        }
        // globo brilhante
        Paint globo = p();
        // The light source is offset up and left; its far rim is about 1.52r from the gradient
        // centre, inside the 1.6r radius, so the last colour stop is never fully reached.
        globo.setShader(new RadialGradient(cx - r * 0.25f, cy - r * 0.45f, r * 1.6f,
                ativo ? new int[]{0xFFFFFFFF, 0xFFBDEBFF, 0xFF5AAFE0, 0xFF2C6E9E}
                      : new int[]{0xFFFFFFFF, 0xFFE3EAF2, 0xFFA6B4C6, 0xFF5E6B7E},
                new float[]{0f, 0.35f, 0.78f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, globo);
        // miolo aprofundado
        Paint miolo = p();
        float rm = r * 0.7f;
        miolo.setShader(new RadialGradient(cx, cy + r * 0.12f, rm,
                new int[]{0x22000000, 0x10000000, 0x30000000}, new float[]{0f, 0.75f, 1f}, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, rm, miolo);
        // aro do miolo
        Paint aro = p();
        aro.setStyle(Paint.Style.STROKE);
        aro.setStrokeWidth(r * 0.045f);
        // The vertical gradient runs dark at the top to light at the bottom, making the inner ring
        // read as a recess.
        aro.setShader(new LinearGradient(0, cy - rm, 0, cy + rm, 0x55000000, 0x99FFFFFF, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, rm, aro);
        // reflexo no topo
        Paint ref = p();
        RectF reflexo = new RectF(cx - r * 0.62f, cy - r * 0.9f, cx + r * 0.62f, cy - r * 0.18f);
        ref.setShader(new LinearGradient(0, reflexo.top, 0, reflexo.bottom, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        c.drawOval(reflexo, ref);
        // contorno sutil
        Paint ct = p();
        ct.setStyle(Paint.Style.STROKE);
        ct.setStrokeWidth(r * 0.05f);
        ct.setColor(ativo ? 0xFFFFFFFF : 0xB3FFFFFF);
        // Inset to 0.975r so the stroke, half of which lies outside the path, stays mostly within
        // the globe.
        c.drawCircle(cx, cy, r * 0.975f, ct);
        return b;
    }

    static Bitmap menu(float d, boolean ativo) {
        Bitmap b = tela(d);
        Canvas c = new Canvas(b);
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        disco(c, cx, cy, d, ativo, 1f);
        Paint ic = p();
        ic.setTypeface(FINA);
        ic.setTextAlign(Paint.Align.CENTER);
        // Glyph size slightly exceeds the radius, and the 0.38d baseline drop centres it on the
        // disc.
        ic.setTextSize(d * 1.08f);
        ic.setColor(BRANCO);
        ic.setShadowLayer(d * 0.22f, 0, 0, alfa(AGUA, ativo ? 255 : 150));
        c.drawText("\u2261", cx, cy + d * 0.38f, ic);
        return b;
    }
}
