/*
 * Draws the on-screen control buttons into new square bitmaps, one image per button and state.
 * Each entry point allocates a canvas with tela and works around the bitmap centre. It then calls
 * peca, which draws a translucent outline (contorno) for a released button, or a raised piece
 * (mascara) enlarged by SALTO for a pressed one. After that, gravar or texto engraves the symbol,
 * icon or label in a matching style: dark with a light edge when pressed, light with a dark halo
 * when released. Colours, typefaces and the scale factor are fixed constants, and no call keeps
 * state between calls.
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

/** Desenho minimalista dos botões: contorno translúcido quando solto, peça em relevo quando pressionado. */
final class DesenhoMinimal {
    private DesenhoMinimal() {}

    private static final int VEU = 0x2E0A0C10;               // miolo translúcido do contorno
    private static final int TRACO = 0xD9FFFFFF;             // traço claro do contorno
    private static final int GRAVADO = 0xFF22262D;           // cor do gravado sobre a peça pressionada
    /**
     * Growth factor for pressed pieces and their engraving; a radius-50 piece is drawn at 53 when
     * pressed.
     */
    private static final float SALTO = 1.06f;

    /**
     * Both typefaces are created once and reused: the light one for released text, the medium one
     * for pressed text.
     */
    private static final Typeface FINA = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface MEDIA = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    private static Paint novo() { return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); }

    /**
     * The bitmap side is 2 × (base + Desenho.folga(base)), so a piece of radius base centred in it
     * has folga(base) to spare on every side.
     */
    private static Bitmap tela(float base) {
        float s = base + Desenho.folga(base);
        return Desenho.novo(s * 2f, s * 2f);
    }

    /**
     * Scales a copy around (cx, cy), so the caller's path keeps its size.
     */
    private static Path escalar(Path p, float k, float cx, float cy) {
        Path r = new Path(p);
        Matrix m = new Matrix();
        m.setScale(k, k, cx, cy);
        r.transform(m);
        return r;
    }

    // Contorno: véu translúcido + traço claro com sombra suave.
    private static void contorno(Canvas c, Path p, float base) {
        // The translucent fill goes down first and the stroke over it, so the stroke stays fully
        // visible at the edge.
        Paint f = novo();
        f.setColor(VEU);
        c.drawPath(p, f);
        Paint s = novo();
        s.setStyle(Paint.Style.STROKE);
        // The stroke is never thinner than 1.3 px; for base 40 it is 1.8.
        s.setStrokeWidth(Math.max(1.3f, base * 0.045f));
        s.setColor(TRACO);
        // A zero offset spreads the shadow evenly around the outline, like a glow.
        s.setShadowLayer(base * 0.08f, 0f, 0f, 0x66000000);
        c.drawPath(p, s);
    }

    // Peça em relevo: sombra projetada, preenchimento em degradê (radial quando é domo),
    // aros internos desfocados e traço fino de borda.
    private static void mascara(Canvas c, Path p, RectF b, boolean recesso) {
        // Every effect is sized from rm, half of the smaller bounds side, so larger pieces keep
        // the same proportions.
        float rm = Math.min(b.width(), b.height()) / 2f;
        float cxa = b.centerX(), cya = b.centerY();

        // sombra suave no relevo
        Paint sh = novo();
        sh.setColor(0x99000000);
        sh.setMaskFilter(new BlurMaskFilter(rm * 0.32f, BlurMaskFilter.Blur.NORMAL));
        // save/restore keeps the downward shift of 20% of rm limited to the shadow, which lies
        // under the fill.
        c.save();
        c.translate(0f, rm * 0.20f);
        c.drawPath(p, sh);
        c.restore();

        Paint fill = novo();
        // The radial centre sits up and to the left of the middle, placing the highlight there;
        // its radius of 1.55 rm reaches past the edge.
        if (recesso) {
            fill.setShader(new RadialGradient(cxa - rm * 0.30f, cya - rm * 0.38f, rm * 1.55f,
                    new int[]{0xFFFFFFFF, 0xFFEEF1F5, 0xFFB9C1CC, 0xFF7E8794},
                    new float[]{0f, 0.30f, 0.75f, 1f}, Shader.TileMode.CLAMP));
        } else {
            fill.setShader(new LinearGradient(0, b.top, 0, b.bottom,
                    new int[]{0xFFFFFFFF, 0xFFF0F2F6, 0xFFC4CBD5},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        }
        c.drawPath(p, fill);

        c.save();
        // Clipping to the piece hides the outer half of the centred rim strokes, so only inner
        // bands remain until the restore before the edge stroke.
        c.clipPath(p);
        // aro escuro interno, deslocado para cima
        Paint rim = novo();
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(rm * 0.24f);
        rim.setColor(0x59000000);
        rim.setMaskFilter(new BlurMaskFilter(rm * 0.14f, BlurMaskFilter.Blur.NORMAL));
        c.save();
        // The dark stroke is 0.24 rm wide; shifted up by 0.09 rm, only 0.03 rm shows inside the
        // top edge but 0.21 rm shows at the bottom.
        c.translate(0f, -rm * 0.09f);
        c.drawPath(p, rim);
        c.restore();
        // brilho interno claro, deslocado para baixo
        Paint in = novo();
        in.setStyle(Paint.Style.STROKE);
        in.setStrokeWidth(rm * 0.16f);
        in.setColor(0xE6FFFFFF);
        in.setMaskFilter(new BlurMaskFilter(rm * 0.08f, BlurMaskFilter.Blur.NORMAL));
        c.save();
        // The light band is shifted the opposite way, so it shows thickest along the top.
        c.translate(0f, rm * 0.07f);
        c.drawPath(p, in);
        c.restore();
        c.restore();

        // traço da borda
        Paint s = novo();
        s.setStyle(Paint.Style.STROKE);
        s.setStrokeWidth(Math.max(1f, rm * 0.025f));
        s.setColor(0x40000000);
        c.drawPath(p, s);
    }

    // Gravado:
    //   pressionado -> cor escura com realce claro deslocado para baixo.
    //   solto       -> cor clara com sombra escura ao redor.
    private static void gravar(Canvas c, Path formas, float base, boolean pressed, boolean traco) {
        Paint p = novo();
        // When traco is set the shape is stroked with round ends, at 20% of base when pressed and
        // 16% when released; otherwise it is filled.
        if (traco) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(base * (pressed ? 0.20f : 0.16f));
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        if (pressed) {
            // Copies the stroke settings, then draws a light copy 7% of base lower and the dark
            // shape over it, so a light lip shows along the bottom.
            Paint rim = new Paint(p);
            rim.setColor(0xCCFFFFFF);
            c.save();
            c.translate(0f, base * 0.07f);
            c.drawPath(formas, rim);
            c.restore();
            p.setColor(GRAVADO);
            c.drawPath(formas, p);
        } else {
            p.setColor(0xF2FFFFFF);
            p.setShadowLayer(base * 0.20f, 0f, 0f, 0x80000000);
            c.drawPath(formas, p);
        }
    }

    // ---- símbolos (centrados em cx,cy) ----
    private static Path simbolo(int ic, float cx, float cy, float a) {
        Path p = new Path();
        // Values 0, 1 and 2 pick a triangle, circle or cross; any other value gives the rounded
        // square.
        switch (ic) {
            case 0: // triângulo
                p.moveTo(cx, cy - a * 0.90f);
                p.lineTo(cx + a * 0.96f, cy + a * 0.70f);
                p.lineTo(cx - a * 0.96f, cy + a * 0.70f);
                p.close();
                break;
            case 1: // círculo
                p.addCircle(cx, cy, a * 0.84f, Path.Direction.CW);
                break;
            case 2: // cruz
                // The cross is two open segments, so it only shows when stroked, as acao does.
                p.moveTo(cx - a * 0.76f, cy - a * 0.76f); p.lineTo(cx + a * 0.76f, cy + a * 0.76f);
                p.moveTo(cx + a * 0.76f, cy - a * 0.76f); p.lineTo(cx - a * 0.76f, cy + a * 0.76f);
                break;
            default: // quadrado
                RectF r = new RectF(cx - a * 0.72f, cy - a * 0.72f, cx + a * 0.72f, cy + a * 0.72f);
                p.addRoundRect(r, a * 0.06f, a * 0.06f, Path.Direction.CW);
        }
        return p;
    }

    /**
     * drawText places the baseline at y, so the 0.36 × size offset roughly centres the glyphs; at
     * size 40 the baseline is 14.4 below cy.
     */
    private static void texto(Canvas c, String t, float cx, float cy, float tam, boolean elev) {
        Paint p = novo();
        p.setTypeface(elev ? MEDIA : FINA);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(tam);
        if (elev) {
            // realce claro deslocado para baixo, texto escuro por cima
            Paint rim = new Paint(p);
            rim.setColor(0xCCFFFFFF);
            // The light copy sits a further 6% of the size lower, below the dark text.
            c.drawText(t, cx, cy + tam * 0.36f + tam * 0.06f, rim);
            p.setColor(GRAVADO);
        } else {
            // texto claro com sombra escura ao redor
            p.setColor(0xF2FFFFFF);
            p.setShadowLayer(tam * 0.20f, 0f, 0f, 0x80000000);
        }
        c.drawText(t, cx, cy + tam * 0.36f, p);
    }

    // Peça do botão: em relevo (ampliada por SALTO) quando pressionada, senão só o contorno.
    // dom escolhe o degradê radial (domo) da peça em relevo.
    private static void peca(Canvas c, Path formas, float cx, float cy, boolean recesso,
                             boolean dom, float base) {
        // The bounds are taken from the scaled path, so mascara sizes its effects to the enlarged
        // piece; base is only used by the outline.
        if (recesso) {
            Path prot = escalar(formas, SALTO, cx, cy);
            RectF bb = new RectF();
            prot.computeBounds(bb, true);
            mascara(c, prot, bb, dom);
        } else {
            contorno(c, formas, base);
        }
    }

    private static Path circulo(float cx, float cy, float r) {
        Path p = new Path();
        p.addCircle(cx, cy, r, Path.Direction.CW);
        return p;
    }

    // ---- ação: botão redondo com símbolo, peça com texto ou ícone vetorial ----
    static Bitmap acao(float r, int icon, int carimbo, String glifo, boolean pressed) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        // The scale k matches the SALTO growth of the pressed piece, so the engraving grows with
        // it.
        float k = pressed ? SALTO : 1f;
        // The four codes select geometric symbols; any other non-null glifo becomes a text piece,
        // and null uses the vector icon.
        int iPs = "tri".equals(glifo) ? 0 : "cir".equals(glifo) ? 1
                : "cru".equals(glifo) ? 2 : "qua".equals(glifo) ? 3 : -1;
        if (iPs >= 0) {   // peça redonda com símbolo geométrico
            peca(c, circulo(cx, cy, r), cx, cy, pressed, false, r);
            // es serves as both the symbol size and the engraving base; r = 50 pressed gives 21.2.
            float es = r * 0.40f * k;
            gravar(c, simbolo(iPs, cx, cy, es), es, pressed, true);
        } else if (glifo != null) {      // peça larga com texto
            // For r = 50 the piece is 102.5 wide and 60 tall.
            float ph = r * 1.20f, pw = r * 2.05f;
            Path peca = new Path();
            RectF b = new RectF(cx - pw / 2f, cy - ph / 2f, cx + pw / 2f, cy + ph / 2f);
            if (glifo.endsWith("2")) {    // cantos de cima mais arredondados que os de baixo
                float big = ph * 0.62f, sm = ph * 0.36f;
                // The radii come in pairs for top-left, top-right, bottom-right and bottom-left,
                // so the large pairs round the top; for height 60 they are 37.2 and 21.6.
                peca.addRoundRect(b, new float[]{big, big, big, big, sm, sm, sm, sm}, Path.Direction.CW);
            } else {                      // pílula
                peca.addRoundRect(b, ph / 2f, ph / 2f, Path.Direction.CW);
            }
            // Passing half the height sizes the outline stroke to the piece height rather than to
            // r.
            peca(c, peca, cx, cy, pressed, false, ph / 2f);
            texto(c, glifo, cx, cy, ph * 0.46f * k, pressed);
        } else {                          // peça redonda com ícone vetorial
            peca(c, circulo(cx, cy, r), cx, cy, pressed, false, r);
            float is = r * 0.48f * k;
            // Icones.traco(icon) decides whether the icon is stroked or filled.
            gravar(c, Icones.de(icon, cx, cy, is), r * 0.60f * k, pressed, Icones.traco(icon));
        }
        return bmp;
    }

    // ---- mini ----
    static Bitmap mini(float r, String glifo, boolean pressed) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        float k = pressed ? SALTO : 1f;
        peca(c, circulo(cx, cy, r), cx, cy, pressed, false, r);
        texto(c, glifo, cx, cy, r * 0.72f * k, pressed);
        return bmp;
    }

    // ---- setas: uma peça por lado, girada de 90° em 90°; comDom < 0 desenha as quatro soltas ----
    static Bitmap direcional(float r, int comDom) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        for (int s = 0; s < 4; s++) {
            // A comDom of 0 to 3 draws only that side, pressed; a negative value draws all four
            // released; a value above 3 matches no side.
            if (comDom >= 0 && comDom != s) continue;
            // The unrotated piece points up; for r = 100 it spans from 98 above centre down to a
            // notch tip 20 above, with side corners about 41.8 above.
            float half = r * 0.29f, L = r * 0.98f, cut = r * 0.20f;
            Path p = new Path();
            p.moveTo(cx - half, cy - L); p.lineTo(cx + half, cy - L);
            p.lineTo(cx + half, cy - cut - half * 0.75f);
            p.lineTo(cx, cy - cut);
            p.lineTo(cx - half, cy - cut - half * 0.75f);
            p.close();
            Paint arr = novo();
            arr.setPathEffect(new CornerPathEffect(half * 0.55f));
            Path arestas = new Path();
            // getFillPath writes the rounded outline into a new path, so the rotation and bounds
            // that follow use the rounded corners.
            arr.getFillPath(p, arestas);
            Matrix rot = new Matrix();
            // Rotation is around the bitmap centre, so s = 0 is the top and each next side is 90°
            // further on.
            rot.setRotate(s * 90f, cx, cy);
            arestas.transform(rot);
            RectF fb = new RectF();
            arestas.computeBounds(fb, true);
            // Centring on the piece's own bounds makes the SALTO growth expand it in place rather
            // than toward the bitmap centre.
            peca(c, arestas, fb.centerX(), fb.centerY(), comDom >= 0, false, half);
            // seta pequena gravada na peça, apontando para fora
            float tt = r * 0.10f;
            float ry = cy - r * 0.66f;
            Path ps = new Path();
            ps.moveTo(cx, ry - tt);
            ps.lineTo(cx + tt * 1.05f, ry + tt * 0.62f);
            ps.lineTo(cx - tt * 1.05f, ry + tt * 0.62f);
            ps.close();
            // The same rotation places the small triangle, set 0.66 r out from centre, on its own
            // piece with the tip pointing outward.
            ps.transform(rot);
            gravar(c, ps, tt * 2.4f, comDom >= 0, false);
        }
        return bmp;
    }

    // ---- analógico: base e topo ----
    static Bitmap baseAnalogico(float r, String glifo) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        // fundo translúcido com borda clara
        Paint pane = novo();
        pane.setColor(0x1F0A0C10);
        c.drawCircle(cx, cy, r, pane);
        Paint rim = novo();
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(Math.max(1.3f, r * 0.022f));
        rim.setColor(0xB3FFFFFF);
        rim.setShadowLayer(r * 0.05f, 0f, 0f, 0x66000000);
        c.drawCircle(cx, cy, r, rim);
        // anel interno e quatro marcas nos pontos cardeais
        Paint ring = novo();
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(Math.max(1f, r * 0.01f));
        ring.setColor(0x33FFFFFF);
        c.drawCircle(cx, cy, r * 0.62f, ring);
        Paint dent = novo();
        dent.setColor(0x80FFFFFF);
        for (int i = 0; i < 4; i++) {
            // The angles run from −90° in quarter turns, so the first mark is at the top; each
            // mark sits 0.84 r from the centre.
            double a = i * 1.5707963267948966 - 1.5707963267948966;
            c.drawCircle(cx + (float) Math.cos(a) * r * 0.84f, cy + (float) Math.sin(a) * r * 0.84f,
                    Math.max(1.5f, r * 0.022f), dent);
        }
        return bmp;
    }

    static Bitmap topoAnalogico(float r, boolean pressed) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        if (pressed) {
            // A pressed top uses the domed radial fill plus a ring at 0.64 r, shaded dark at the
            // top and light at the bottom.
            peca(c, circulo(cx, cy, r), cx, cy, true, true, r);
            Paint th = novo();
            th.setStyle(Paint.Style.STROKE);
            th.setStrokeWidth(r * 0.05f);
            th.setShader(new LinearGradient(0, cy - r * 0.62f, 0, cy + r * 0.62f,
                    0x59000000, 0xCCFFFFFF, Shader.TileMode.CLAMP));
            c.drawCircle(cx, cy, r * 0.64f, th);
        } else {
            // A released top adds a faint white disc under the usual translucent outline.
            Paint p = novo();
            p.setColor(0x40FFFFFF);
            c.drawCircle(cx, cy, r, p);
            contorno(c, circulo(cx, cy, r), r);
            Paint riscos = novo();
            riscos.setStyle(Paint.Style.STROKE);
            riscos.setStrokeWidth(Math.max(1f, r * 0.03f));
            riscos.setColor(0x66FFFFFF);
            c.drawCircle(cx, cy, r * 0.62f, riscos);
        }
        return bmp;
    }

    // ---- menu (≡), peça redonda ----
    static Bitmap menu(float r, boolean pressed) {
        Bitmap bmp = tela(r);
        Canvas c = new Canvas(bmp);
        float cx = bmp.getWidth() / 2f, cy = bmp.getHeight() / 2f;
        float k = pressed ? SALTO : 1f;
        peca(c, circulo(cx, cy, r), cx, cy, pressed, false, r);
        Paint p = novo();
        p.setTypeface(FINA);
        p.setTextAlign(Paint.Align.CENTER);
        // The glyph is 1.05 r tall with its baseline 0.37 r below the centre; unlike texto, the
        // pressed state adds no light copy.
        p.setTextSize(r * 1.05f * k);
        if (pressed) {
            p.setColor(GRAVADO);
        } else {
            p.setColor(0xF2FFFFFF);
            p.setShadowLayer(r * 0.20f, 0f, 0f, 0x80000000);
        }
        c.drawText("≡", cx, cy + r * 0.37f, p);
        return bmp;
    }
}
