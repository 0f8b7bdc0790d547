/*
 * Draws neon-style game-controller widgets on an Android Canvas: perspective action buttons, an
 * analog-stick base with a rotating colour ring and a sliding top, a four-way cross, and round
 * utility buttons. Everything is built from gradients, ovals and paths, with no image files.
 * `imagem` renders any `Pintura` callback, centred, into a new transparent bitmap. Each drawing
 * method works through the helpers `alfa`, `mistura` and `halo`, and takes an `alfa` factor that
 * scales the opacity of everything it paints. All methods share the static `P`, `T`, `R` and `CAM`
 * objects and overwrite their settings, so calls must not run at the same time on different
 * threads.
 */
package com.bririfen.sfxt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;

/**
 * Desenha elementos de UI no estilo "neon mecânico" em {@link Canvas}, sem arquivos de imagem.
 */
final class DesenhoNeon {

    /**
     * Palette for the analog ring, the cross and utility buttons; it is also the source of the
     * halo colours.
     */
    static final int CIANO = 0xFF22E1FF;
    static final int AZUL = 0xFF3D6BFF;
    static final int ROXO = 0xFF9C3DFF;
    static final int MAGENTA = 0xFFE040FB;

    /**
     * Shared fill/stroke paint. Each drawing method resets it before use and puts it back to FILL
     * with no shader after strokes, but colour and alpha are left as the last step set them.
     */
    private static final Paint P = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Separate paint for labels, so text settings such as the shadow layer and skew never leak
     * into shape drawing on `P`.
     */
    private static final Paint T = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle and path reused by every shape, so no object is allocated per frame. They
     * are valid only until the next call that sets them.
     */
    private static final RectF R = new RectF();
    private static final Path CAM = new Path();
    private static final Typeface ITALICO =
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

    /**
     * Callback that draws one widget around the given centre; `imagem` supplies the centre of its
     * bitmap.
     */
    interface Pintura {
        void em(Canvas c, float cx, float cy);
    }

    private DesenhoNeon() {
    }

    /**
     * Renderiza um desenho, centralizado, num bitmap transparente de lado igual ao
     * dobro de {@code diametroAlvoPx} (com margem para sombra/halo).
     */
    static Bitmap imagem(float diametroAlvoPx, Pintura pintura) {
        // The side is twice the target diameter, rounded, with a minimum of 2 pixels. For example,
        // 40.3 gives 81, and zero or negative input gives 2. A widget of radius `d/2` then has up
        // to `d` pixels from the centre for its halo.
        int lado = Math.max(2, Math.round(diametroAlvoPx * 2f));
        Bitmap bmp = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        float centro = lado / 2f;
        pintura.em(c, centro, centro);
        return bmp;
    }

    // ------------------------------------------------------------------
    // Botões de ação
    // ------------------------------------------------------------------

    /** Duas cores (principal, destaque) associadas ao botão pelo rótulo. */
    static int[] cores(String rotulo) {
        // A null label gets a neutral pair. Any label not listed falls to the grey default. Each
        // call returns a fresh array, so callers may modify it.
        if (rotulo == null) {
            return new int[]{0xFF6B7CFF, 0xFFB9C2FF};
        }
        switch (rotulo) {
            case "LK":
            case "LP":
                return new int[]{0xFF1E7BFF, 0xFF8EC8FF};
            case "MK":
            case "MP":
                return new int[]{0xFF9B30FF, 0xFFD9A8FF};
            case "HK":
            case "HP":
                return new int[]{0xFFFF2A4D, 0xFFFFA3B1};
            default:
                return new int[]{0xFF4A5068, 0xFFC5CBE0};
        }
    }

    /**
     * Multiplies only the alpha channel of `cor` by `a`, clamped to 0..255, and keeps RGB. For
     * example, alpha 0xFF with `a` = 0.55 gives round(140.25) = 140. Values of `a` above 1 cap at
     * 255.
     */
    private static int alfa(int cor, float a) {
        int aEf = Math.max(0, Math.min(255, Math.round(((cor >>> 24) & 0xFF) * a)));
        return (cor & 0x00FFFFFF) | (aEf << 24);
    }

    /**
     * Per-channel linear blend from `a` (t = 0) to `b` (t = 1). The alpha of both inputs is
     * dropped and the result is always opaque. For example, a red of 34 blended toward 0 with t =
     * 0.35 gives round(22.1) = 22. Callers apply opacity afterwards with `alfa`.
     */
    private static int mistura(int a, int b, float t) {
        int r = Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int blue = Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | blue;
    }

    /**
     * Paints a soft ring that is transparent at `rMin`, peaks at 55% of `intensidade` a quarter of
     * the way out, and fades to nothing at `rMax`. It returns early when `intensidade` is 0.01 or
     * less, or when `rMax` is not larger than `rMin`. This keeps `inicio` below 1, so the gradient
     * stops stay increasing.
     */
    private static void halo(Canvas c, float cx, float cy, float rMin, float rMax, int cor, float intensidade) {
        if (intensidade <= 0.01f || rMax <= rMin) {
            return;
        }
        // Worked example: with rMin 0.9r and rMax 1.55r, inicio is 0.581. The stops become 0.561,
        // 0.686 and 1.
        float inicio = rMin / rMax;
        P.reset();
        P.setAntiAlias(true);
        P.setShader(new RadialGradient(cx, cy, rMax,
                new int[]{
                        alfa(cor, 0f),
                        alfa(cor, 0.55f * intensidade),
                        alfa(cor, 0f)
                },
                new float[]{Math.max(0f, inicio - 0.02f),
                        Math.min(0.999f, inicio + (1f - inicio) * 0.25f),
                        1f},
                Shader.TileMode.CLAMP));
        // The whole disc is drawn, but CLAMP repeats the transparent first colour inside the first
        // stop, so only the ring shows.
        c.drawCircle(cx, cy, rMax, P);
        // `P` is left reset with anti-aliasing on and FILL style, so callers can keep using it
        // after `halo` without resetting again.
        P.setShader(null);
    }

    /**
     * Botão circular em perspectiva com rótulo centralizado.
     *
     * @param pressao 0..1, a face afunda conforme pressionado
     * @param glow    0..1, intensidade do brilho
     * @param ping    -1 nenhum, 0..1 progresso da onda de impacto
     * @param alfa    0..1 opacidade global
     */
    static void botao(Canvas c, float cx, float cy, float r, String rotulo,
                      float pressao, float glow, float ping, float alfa) {
        // Labels longer than two characters count as long. They get a weaker halo and face
        // highlight, a darker wall and smaller text.
        int[] cores = cores(rotulo);
        int cor1 = cores[0];
        int cor2 = cores[1];
        boolean longo = rotulo != null && rotulo.length() > 2;

        // Geometry with r = 100: prof is 30 and body is 86. At pressao 0 the face centre sits 15
        // above `cy` and the base 15 below. At pressao 1 `topY` reaches cy + 15, which equals
        // `btmY`, so the face sits flat on the base.
        float prof = r * 0.30f;                 // espessura visual do botão
        // Vertical semi-axis of the face and base ellipses. At 0.86 of the horizontal radius, the
        // circles read as tilted away from the viewer.
        float body = r * 0.86f;                 // raio efetivo da face (perspectiva)
        float elev = prof * pressao;            // afunda conforme pressionado
        float topY = cy - prof * 0.5f + elev;   // centro da face
        float btmY = cy + prof * 0.5f;          // "centro" da base

        // --- Sombra de contato / AO na interseção com o plano ---
        P.reset();
        P.setAntiAlias(true);
        // Contact shadow: a wide oval centred a little below the base, darkest at 55% of `alfa`
        // and fading outward. The energy halo is drawn next, centred midway between face and base.
        float rAo = r * 1.25f;
        P.setShader(new RadialGradient(cx, btmY + body * 0.15f, rAo,
                new int[]{alfa(0xFF000000, 0.55f * alfa), 0x00000000},
                null, Shader.TileMode.CLAMP));
        R.set(cx - rAo, btmY - body * 0.75f, cx + rAo, btmY + body * 1.05f);
        c.drawOval(R, P);

        // --- Halo de energia ao redor do botão ---
        halo(c, cx, (topY + btmY) / 2f, r * 0.9f, r * 1.55f, cor1,
                alfa * (longo ? 0.25f + 0.6f * glow : 0.45f + 0.55f * glow));

        // ----- Parede lateral (cilindro visto em perspectiva) -----
        P.reset();
        P.setAntiAlias(true);
        // The horizontal wall gradient runs edge, middle, edge. The edges are 85% of the way to
        // black. The middle is 62% of the way to near-black, or 75% for long labels.
        int wEscura = mistura(cor1, 0xFF05060A, longo ? 0.75f : 0.62f);
        int wClara = mistura(cor1, 0xFF000000, 0.85f);
        P.setShader(new LinearGradient(cx - r, 0, cx + r, 0,
                new int[]{alfa(wClara, alfa), alfa(wEscura, alfa), alfa(wClara, alfa)},
                null, Shader.TileMode.CLAMP));
        // The wall path joins the base ellipse with the rectangle between the face centre and the
        // base centre. Both parts run clockwise, so the default fill covers their union. The face
        // oval drawn later hides the top of it.
        CAM.reset();
        R.set(cx - r, btmY - body, cx + r, btmY + body);
        CAM.addOval(R, Path.Direction.CW);
        CAM.addRect(cx - r, topY, cx + r, btmY, Path.Direction.CW);
        c.drawPath(CAM, P);
        P.setShader(null);

        // Aresta inferior da parede (talhe)
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.04f));
        P.setColor(alfa(cor1, alfa * (0.55f + 0.45f * glow)));
        R.set(cx - r, btmY - body, cx + r, btmY + body);
        // In Canvas angles (0° at 3 o'clock, clockwise with y pointing down), the sweep from 10°
        // to 170° traces the lower edge of the base ellipse.
        c.drawArc(R, 10f, 160f, false, P);
        P.setStyle(Paint.Style.FILL);

        // ----- Face superior (elástico / silicone) -----
        float raioCurto = body;
        // Alpha of the gradient's highlight stop. It grows with glow and starts lower for long
        // labels.
        float brilhoLado = longo ? 0.25f + 0.5f * glow : 0.55f + 0.45f * glow;
        int faceMiolo = mistura(cor1, 0xFF000000, 0.35f);
        int faceAro = mistura(faceMiolo, cor2, 0.25f * glow);
        // The gradient centre is offset up and left of the face, so the light appears to come from
        // the top-left.
        P.setShader(new RadialGradient(cx - r * 0.28f, topY - raioCurto * 0.35f, r * 1.4f,
                new int[]{
                        alfa(mistura(cor2, 0xFFFFFFFF, 0.20f * glow), alfa * brilhoLado),
                        alfa(faceAro, alfa),
                        alfa(mistura(cor1, 0xFF000000, 0.8f), alfa)
                },
                new float[]{0f, 0.45f, 1f},
                Shader.TileMode.CLAMP));
        R.set(cx - r, topY - raioCurto, cx + r, topY + raioCurto);
        c.drawOval(R, P);
        P.setShader(null);

        // ----- Aro iluminado da face superior -----
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1.2f, r * 0.07f));
        P.setShader(new LinearGradient(0, topY - raioCurto, 0, topY + raioCurto,
                new int[]{
                        alfa(cor2, alfa),
                        alfa(cor1, alfa * 0.9f),
                        alfa(mistura(cor1, 0xFF000000, 0.5f), alfa)
                },
                null, Shader.TileMode.CLAMP));
        // The rim ellipse is inset to 96.5% so the stroke stays mostly within the face oval.
        R.set(cx - r * 0.965f, topY - body * 0.965f, cx + r * 0.965f, topY + body * 0.965f);
        c.drawOval(R, P);
        P.setShader(null);
        P.setStyle(Paint.Style.FILL);

        // ----- Reflexo semicircular (silicone polido) -----
        P.setShader(new LinearGradient(0, topY - body * 0.85f, 0, topY - body * 0.05f,
                alfa(0xFFFFFFFF, alfa * (0.4f + 0.25f * glow)), 0x00FFFFFF, Shader.TileMode.CLAMP));
        // Gloss highlight over the upper half of the face only. Its gradient fades to transparent
        // just above `topY`.
        R.set(cx - r * 0.66f, topY - body * 0.84f, cx + r * 0.66f, topY - body * 0.02f);
        c.drawOval(R, P);
        P.setShader(null);

        // ----- Rótulo centralizado (itálico, com brilho) -----
        if (rotulo != null) {
            T.reset();
            T.setAntiAlias(true);
            T.setTypeface(ITALICO);
            T.setTextAlign(Paint.Align.CENTER);
            // Long labels use a smaller font so they fit across the face.
            float tam = r * (longo ? 0.62f : 0.78f);
            T.setTextSize(tam);
            // A negative skew adds slant on top of the bold-italic typeface.
            T.setTextSkewX(-0.12f);
            T.setColor(alfa(0xFFFFFFFF, alfa));
            // The shadow has no offset, so it acts as a glow in the highlight colour, widening
            // with glow.
            T.setShadowLayer(r * (0.18f + 0.22f * glow), 0, 0, alfa(cor2, alfa));
            // Placing the baseline 0.36 of the text size below the face centre roughly centres
            // capital letters on `topY`.
            float baseline = topY + T.getTextSize() * 0.36f;
            c.drawText(rotulo, cx, baseline, T);
            // The shadow must be cleared because `T` is shared with `utilitario`.
            T.clearShadowLayer();
        }

        // ----- Onda de impacto (ping) -----
        if (ping >= 0f && ping < 1f) {
            // q counts down from 1 to 0. Stroke width and alpha shrink linearly with q, while the
            // radius eases out as 1 + 0.75(1 − q²). For example, ping 0.5 gives radius 1.5625r,
            // width 0.06r and alpha 0.425·alfa.
            float q = 1f - ping;
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(r * 0.12f * q);
            P.setColor(alfa(cor2, alfa * 0.85f * q));
            float raio = r * (1f + (1f - q * q) * 0.75f);
            // The ring is squashed vertically by the same ratio as the face, so it stays in the
            // button's perspective.
            float sc = body / r;
            R.set(cx - raio, topY - raio * sc, cx + raio, topY + raio * sc);
            c.drawOval(R, P);
            P.setStyle(Paint.Style.FILL);
        }
    }

    // ------------------------------------------------------------------
    // D-pad analógico
    // ------------------------------------------------------------------

    /** Base com o aro girando por cima. */
    static void baseAnalogico(Canvas c, float cx, float cy, float r, float angAro, float glow, float alfa) {
        // Order matters: the ring must be painted after the base or the disc would cover it.
        baseAnalogico(c, cx, cy, r, glow, alfa);
        aro(c, cx, cy, r, angAro, alfa);
    }

    /** Apenas o aro cromático giratório. */
    static void aro(Canvas c, float cx, float cy, float r, float ang, float alfa) {
        P.reset();
        P.setAntiAlias(true);
        P.setStyle(Paint.Style.STROKE);
        // The colour list starts and ends with cyan, so the sweep has no visible seam. Rotating
        // the shader by `ang` degrees animates the colours without moving the circle.
        SweepGradient varredura = new SweepGradient(cx, cy,
                new int[]{CIANO, AZUL, ROXO, MAGENTA, ROXO, AZUL, CIANO}, null);
        Matrix m = new Matrix();
        m.setRotate(ang, cx, cy);
        varredura.setLocalMatrix(m);
        P.setShader(varredura);
        // `setAlpha` is called after the shader is set, and the paint alpha then scales the
        // shader's output.
        P.setAlpha(Math.round(255 * alfa));
        P.setStrokeWidth(r * 0.075f);
        // A 0.95r radius with a 0.075r stroke keeps the ring's outer edge just inside the disc.
        c.drawCircle(cx, cy, r * 0.95f, P);
        P.setShader(null);
        P.setStyle(Paint.Style.FILL);
    }

    /** Disco escuro, anel interno e setas guia (sem o topo deslizante). */
    static void baseAnalogico(Canvas c, float cx, float cy, float r, float glow, float alfa) {
        // Purple halo whose strength rises with glow, drawn first so the disc sits on top of it.
        halo(c, cx, cy, r * 0.92f, r * 1.32f, ROXO, alfa * (0.45f + 0.5f * glow));

        P.reset();
        P.setAntiAlias(true);
        P.setShader(new RadialGradient(cx, cy - r * 0.2f, r,
                new int[]{alfa(0xFF1A1D2E, 0.92f * alfa), alfa(0xFF0B0C14, 0.92f * alfa)},
                null, Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, P);
        P.setShader(null);

        // anel interno e cruz guia sutil
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.015f));
        P.setColor(alfa(0xFF8C9BFF, 0.25f * alfa));
        c.drawCircle(cx, cy, r * 0.62f, P);
        P.setStyle(Paint.Style.FILL);

        // Guide triangles: one is built pointing outward at 0.8r above the centre, then the canvas
        // is rotated 0°, 90°, 180° and 270°. `save`/`restore` keeps each rotation from affecting
        // the next triangle.
        P.setColor(alfa(0xFFAFC0FF, alfa * (glow * 0.3f + 0.35f)));
        for (int i = 0; i < 4; i++) {
            c.save();
            c.rotate(90f * i, cx, cy);
            CAM.reset();
            float dst = r * 0.8f;
            float tam = r * 0.075f;
            CAM.moveTo(cx, cy - dst - tam);
            CAM.lineTo(cx + tam * 1.2f, cy - dst + tam * 0.7f);
            CAM.lineTo(cx - tam * 1.2f, cy - dst + tam * 0.7f);
            CAM.close();
            c.drawPath(CAM, P);
            c.restore();
        }
    }

    /** Topo deslizante central. */
    static void topoAnalogico(Canvas c, float cx, float cy, float r, boolean ativo, float alfa) {
        P.reset();
        P.setAntiAlias(true);

        // sombra projetada sobre o disco de base
        P.setShader(new RadialGradient(cx, cy + r * 0.35f, r * 1.2f,
                new int[]{alfa(0xFF000000, 0.5f * alfa), 0x00000000},
                null, Shader.TileMode.CLAMP));
        // The drop shadow is shifted down and larger than the top, so it peeks out below it onto
        // the base disc.
        c.drawCircle(cx, cy + r * 0.18f, r * 1.15f, P);

        // halo do topo quando ativo
        if (ativo) {
            // `halo` resets `P`. This is harmless here because every later step sets its own
            // shader or style.
            halo(c, cx, cy, r * 0.85f, r * 1.45f, CIANO, alfa);
        }

        // corpo (esfera iluminada)
        P.setShader(new RadialGradient(cx - r * 0.3f, cy - r * 0.35f, r * 1.3f,
                new int[]{
                        alfa(0xFF4A5070, alfa),
                        alfa(0xFF1B1E2C, alfa),
                        alfa(0xFF07080D, alfa)
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, P);
        P.setShader(null);

        // aro iluminado
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1.2f, r * 0.08f));
        // The rim gradient runs top to bottom: cyan to purple when active, or muted grey-blue
        // tones when idle.
        P.setShader(new LinearGradient(0, cy - r, 0, cy + r,
                alfa(ativo ? CIANO : 0xFF9AA6D6, alfa),
                alfa(ativo ? ROXO : 0xFF2A2F45, alfa),
                Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r * 0.96f, P);
        P.setShader(null);
        P.setStyle(Paint.Style.FILL);

        // reflexo leve no topo
        P.setShader(new LinearGradient(0, cy - r * 0.9f, 0, cy,
                alfa(0xFFFFFFFF, 0.28f * alfa), 0x00FFFFFF, Shader.TileMode.CLAMP));
        R.set(cx - r * 0.6f, cy - r * 0.88f, cx + r * 0.6f, cy - r * 0.05f);
        c.drawOval(R, P);
        P.setShader(null);
    }

    // ------------------------------------------------------------------
    // Cruz digital
    // ------------------------------------------------------------------

    /**
     * Cruz mecânica. Cada bit de {@code bits} (0=cima,1=direita,2=baixo,3=esquerda)
     * ativa o braço com iluminação ciano.
     */
    static void cruz(Canvas c, float cx, float cy, float meio, int bits, float alfa) {
        // For example, bits = 0b0101 lights up and down. Bits above the low four are ignored.
        halo(c, cx, cy, meio * 0.7f, meio * 1.25f, ROXO, alfa * 0.4f);

        // Arm width and corner radius scale with `meio`, the distance from the centre to each arm
        // tip.
        float largura = meio * 0.4f;
        float raio = largura * 0.28f;

        for (int i = 0; i < 4; i++) {
            boolean ativo = (bits & (1 << i)) != 0;
            c.save();
            // A positive canvas rotation is clockwise on screen, so i = 0..3 turns the upward arm
            // to up, right, down and left, matching the bit order.
            c.rotate(90f * i, cx, cy);

            // braço
            R.set(cx - largura / 2f, cy - meio, cx + largura / 2f, cy - largura * 0.45f);
            // Reset per arm, because the previous arm leaves its colour in `P`.
            P.reset();
            P.setAntiAlias(true);
            if (ativo) {
                P.setShader(new LinearGradient(0, R.top, 0, R.bottom,
                        alfa(CIANO, alfa), alfa(ROXO, alfa), Shader.TileMode.CLAMP));
            } else {
                P.setShader(new LinearGradient(0, R.top, 0, R.bottom,
                        alfa(0xFF23273A, 0.92f * alfa), alfa(0xFF0E1018, 0.92f * alfa), Shader.TileMode.CLAMP));
            }
            c.drawRoundRect(R, raio, raio, P);
            P.setShader(null);

            // aro do braço
            P.setStyle(Paint.Style.STROKE);
            P.setStrokeWidth(Math.max(1f, meio * 0.03f));
            P.setColor(alfa(ativo ? 0xFFFFFFFF : 0xFF7C8CFF, alfa * (ativo ? 0.9f : 0.6f)));
            c.drawRoundRect(R, raio, raio, P);
            P.setStyle(Paint.Style.FILL);

            // seta indicando a direção do braço
            P.setColor(alfa(ativo ? 0xFFFFFFFF : 0xFFAFC0FF, alfa * (ativo ? 1f : 0.55f)));
            CAM.reset();
            float seta = largura * 0.22f;
            // The arrow sits at 72% of the arm length and points outward.
            float y = cy - meio * 0.72f;
            CAM.moveTo(cx, y - seta);
            CAM.lineTo(cx + seta * 1.2f, y + seta * 0.8f);
            CAM.lineTo(cx - seta * 1.2f, y + seta * 0.8f);
            CAM.close();
            c.drawPath(CAM, P);

            c.restore();
        }

        // carcaça central
        P.reset();
        P.setAntiAlias(true);
        // The central housing is drawn after the loop so it overlaps the inner ends of all arms.
        P.setShader(new RadialGradient(cx, cy - largura * 0.2f, largura * 0.75f,
                new int[]{alfa(0xFF2B3047, alfa), alfa(0xFF0C0E16, alfa)},
                null, Shader.TileMode.CLAMP));
        R.set(cx - largura / 2f, cy - largura / 2f, cx + largura / 2f, cy + largura / 2f);
        c.drawRect(R, P);
        P.setShader(null);

        // parafuso central
        P.setColor(alfa(0xFF7C8CFF, alfa * 0.45f));
        // A small dim circle marks the centre screw.
        c.drawCircle(cx, cy, largura * 0.16f, P);
    }

    // ------------------------------------------------------------------
    // Botões utilitários
    // ------------------------------------------------------------------

    static void utilitario(Canvas c, float cx, float cy, float r, String rotulo, boolean especial, float alfa) {
        // Special buttons get a strong cyan halo and a fully opaque ring. Others get a faint
        // purple halo and a ring at 75% opacity.
        halo(c, cx, cy, r * 0.85f, r * 1.4f, especial ? CIANO : ROXO, alfa * (especial ? 0.9f : 0.35f));

        P.reset();
        P.setAntiAlias(true);
        P.setShader(new RadialGradient(cx - r * 0.3f, cy - r * 0.35f, r * 1.3f,
                new int[]{
                        alfa(0xFF3A4060, alfa),
                        alfa(0xFF121522, alfa),
                        alfa(0xFF06070C, alfa)
                },
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP));
        c.drawCircle(cx, cy, r, P);
        P.setShader(null);

        P.setStyle(Paint.Style.STROKE);
        P.setStrokeWidth(Math.max(1f, r * 0.07f));
        P.setShader(new SweepGradient(cx, cy,
                new int[]{CIANO, ROXO, MAGENTA, ROXO, CIANO}, null));
        P.setAlpha(Math.round(255 * alfa * (especial ? 1f : 0.75f)));
        c.drawCircle(cx, cy, r * 0.95f, P);
        P.setShader(null);
        P.setStyle(Paint.Style.FILL);

        if (rotulo != null) {
            T.reset();
            T.setAntiAlias(true);
            T.setTypeface(ITALICO);
            T.setTextAlign(Paint.Align.CENTER);
            // Labels longer than three characters use a smaller font. A null label draws no text.
            float tam = r * (rotulo.length() > 3 ? 0.42f : 0.6f);
            T.setTextSize(tam);
            T.setColor(alfa(0xFFFFFFFF, alfa));
            T.setShadowLayer(r * 0.2f, 0, 0, alfa(CIANO, alfa));
            c.drawText(rotulo, cx, cy + T.getTextSize() * 0.36f, T);
            T.clearShadowLayer();
        }
    }
}
