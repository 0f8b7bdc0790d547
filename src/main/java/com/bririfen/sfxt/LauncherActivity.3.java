package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public final class LauncherActivity extends Activity {

    /**
     * View that draws the launcher's icons and glass, white and gold buttons. Per-icon state lives
     * in arrays indexed by the same idx.
     */
    private static final class Tela extends View {
        private final float dp;

        // Material de vidro (ver Estilo).
        private Estilo.Vidro vidroReal;

        // Área de toque de cada ícone
        private final RectF[] alvo;

        /**
         * Indexed like alvo. Values are expected within 0..1.
         */
        private final float[] focoAnim;   // 0..1 foco
        private final float[] apertoAnim; // 0..1 encolhimento no toque
        private volatile String etapaAtu;

        private void atalho(Canvas c, float cx, float cy, int idx) {
            final float s = 19f * dp;
            // The touch area is a 44dp square around the icon, refreshed on every draw. alvo[idx]
            // must already exist and only tracks the icon once it has been drawn.
            alvo[idx].set(cx - 22f * dp, cy - 22f * dp,
                cx + 22f * dp, cy + 22f * dp);
            // Brilho discreto enquanto o ícone está em foco ou pressionado.
            float pressao2 = Math.max(focoAnim[idx], apertoAnim[idx]);
            // Below 0.01 the glow would be almost invisible, so no Paint is allocated and nothing
            // is drawn.
            if (pressao2 > 0.01f) {
                Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
                int ga = (int) (60f * pressao2);
                // Alpha goes in the top byte over white; pressao2 = 0.5 gives ga = 30, so the
                // colour is 0x1EFFFFFF, and the glow tops out at 60/255.
                glow.setColor((ga << 24) | 0xFFFFFF);
                // With s = 19dp the glow radius grows from 14.25dp at rest to 19dp at full focus
                // or press.
                c.drawCircle(cx, cy, s * (0.75f + pressao2 * 0.25f), glow);
            }
            c.save();
            // encolhe levemente ao pressionar
            float press = 1f - 0.08f * apertoAnim[idx];
            // At rest the icon is drawn at 0.92. Fully pressed it is 0.92 × 0.92 ≈ 0.846. This is
            // undone by the restore at the end of the method.
            c.scale(press * 0.92f, press * 0.92f, cx, cy);
            Paint fg = new Paint(Paint.ANTI_ALIAS_FLAG);
            fg.setStyle(Paint.Style.STROKE);
            fg.setStrokeWidth(1.8f * dp);
            fg.setStrokeCap(Paint.Cap.ROUND);
            fg.setStrokeJoin(Paint.Join.ROUND);
            fg.setColor(0xFFFFFFFF);
            // sombra suave para separar o traço do fundo
            fg.setShadowLayer(2f * dp, 0, 1f * dp, 0x66000000);
            float h5 = dp * 5f, v7 = dp * 7.5f;
            // Each idx picks a glyph, and any index not listed falls through to the chip drawing.
            if (idx == 6) {
                // controle: contorno, direcional e botões
                Path p = new Path();
                p.moveTo(cx - h5, cy - v7);
                p.lineTo(cx + h5, cy - v7);
                p.cubicTo(cx + dp * 9f, cy - dp * 7.5f, cx + dp * 12f, cy - dp * 6f, cx + dp * 13.5f, cy - dp * 2f);
                p.cubicTo(cx + dp * 15f, cy + dp * 2.5f, cx + dp * 16.5f, cy + dp * 7f, cx + dp * 15.5f, cy + dp * 9.5f);
                p.cubicTo(cx + dp * 14.5f, cy + dp * 11.5f, cx + dp * 11.5f, cy + dp * 11f, cx + dp * 10f, cy + dp * 8.5f);
                p.cubicTo(cx + dp * 8.5f, cy + dp * 6f, cx + dp * 6.5f, cy + dp * 4.5f, cx + dp * 4f, cy + dp * 4.5f);
                p.lineTo(cx - dp * 4f, cy + dp * 4.5f);
                p.cubicTo(cx - dp * 6.5f, cy + dp * 4.5f, cx - dp * 8.5f, cy + dp * 6f, cx - dp * 10f, cy + dp * 8.5f);
                p.cubicTo(cx - dp * 11.5f, cy + dp * 11f, cx - dp * 14.5f, cy + dp * 11.5f, cx - dp * 15.5f, cy + dp * 9.5f);
                p.cubicTo(cx - dp * 16.5f, cy + dp * 7f, cx - dp * 15f, cy + dp * 2.5f, cx - dp * 13.5f, cy - dp * 2f);
                p.cubicTo(cx - dp * 12f, cy - dp * 6f, cx - dp * 9f, cy - dp * 7.5f, cx - h5, cy - v7);
                p.close();
                c.drawPath(p, fg);
                Paint linha = new Paint(fg);
                linha.setStrokeWidth(1.2f * dp);
                c.drawRoundRect(new RectF(cx - dp * 4.5f, cy - v7, cx + dp * 4.5f, cy - dp * 1.5f), dp * 1.5f, dp * 1.5f, linha);
                c.drawCircle(cx - dp * 4f, cy + dp * 1.8f, dp * 1.6f, linha);
                c.drawCircle(cx + dp * 4f, cy + dp * 1.8f, dp * 1.6f, linha);
                // direcional
                c.drawLine(cx - dp * 11f, cy - dp * 2f, cx - dp * 7f, cy - dp * 2f, linha);
                c.drawLine(cx - dp * 9f, cy - dp * 4f, cx - dp * 9f, cy, linha);
                // botões
                Paint dobra = new Paint(Paint.ANTI_ALIAS_FLAG);
                dobra.setColor(0xFFFFFFFF);
                c.drawCircle(cx + dp * 9f, cy - dp * 4f, dp * 1.1f, dobra);
                c.drawCircle(cx + dp * 11f, cy - dp * 2f, dp * 1.1f, dobra);
                c.drawCircle(cx + dp * 9f, cy, dp * 1.1f, dobra);
                c.drawCircle(cx + dp * 7f, cy - dp * 2f, dp * 1.1f, dobra);
            } else if (idx == 3) {
                // taça: corpo, alças, haste e base
                Path p = new Path();
                p.moveTo(cx - dp * 7f, cy - dp * 9f);
                p.lineTo(cx + dp * 7f, cy - dp * 9f);
                p.lineTo(cx + dp * 7f, cy - dp * 3f);
                p.cubicTo(cx + dp * 7f, cy + dp * 2f, cx + dp * 3.5f, cy + dp * 4.5f, cx, cy + dp * 4.5f);
                p.cubicTo(cx - dp * 3.5f, cy + dp * 4.5f, cx - dp * 7f, cy + dp * 2f, cx - dp * 7f, cy - dp * 3f);
                p.close();
                c.drawPath(p, fg);
                // Angles run clockwise from 3 o'clock, so 90 with a 180 sweep traces the left half
                // as the left handle. The next arc, starting at 270, traces the right half.
                c.drawArc(new RectF(cx - dp * 11.5f, cy - dp * 8f, cx - dp * 4.5f, cy - dp * 1f), 90, 180, false, fg);
                c.drawArc(new RectF(cx + dp * 4.5f, cy - dp * 8f, cx + dp * 11.5f, cy - dp * 1f), 270, 180, false, fg);
                c.drawLine(cx, cy + dp * 4.5f, cx, cy + dp * 8f, fg);
                c.drawLine(cx - dp * 5f, cy + dp * 9.5f, cx + dp * 5f, cy + dp * 9.5f, fg);
            } else if (idx == 5) {
                // moldura com seta dupla horizontal
                RectF rf = new RectF(cx - 12 * dp, cy - 7.5f * dp, cx + 12 * dp, cy + 7.5f * dp);
                c.drawRoundRect(rf, 2.5f * dp, 2.5f * dp, fg);
                c.drawLine(cx - 7 * dp, cy, cx + 7 * dp, cy, fg);
                c.drawLine(cx - 7 * dp, cy, cx - 4 * dp, cy - 3 * dp, fg);
                c.drawLine(cx - 7 * dp, cy, cx - 4 * dp, cy + 3 * dp, fg);
                c.drawLine(cx + 7 * dp, cy, cx + 4 * dp, cy - 3 * dp, fg);
                c.drawLine(cx + 7 * dp, cy, cx + 4 * dp, cy + 3 * dp, fg);
            } else if (idx == 4) {
                // globo
                c.drawCircle(cx, cy, 10 * dp, fg);
                c.drawOval(new RectF(cx - 4.5f * dp, cy - 10 * dp, cx + 4.5f * dp, cy + 10 * dp), fg);
                c.drawLine(cx - 10 * dp, cy, cx + 10 * dp, cy, fg);
                c.drawLine(cx - 8.5f * dp, cy - 5 * dp, cx + 8.5f * dp, cy - 5 * dp, fg);
                c.drawLine(cx - 8.5f * dp, cy + 5 * dp, cx + 8.5f * dp, cy + 5 * dp, fg);
            } else if (idx == 11) {
                // disco branco com silhueta escura recortada dentro
                final int PRETO = 0xFF17191D;
                Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
                aro.setColor(0xFFFFFFFF);
                aro.setShadowLayer(2f * dp, 0, 1f * dp, 0x66000000);
                c.drawCircle(cx, cy, 11f * dp, aro);
                // The dark silhouette parts reuse this Paint and must not cast the disc's shadow.
                aro.clearShadowLayer();
                aro.setColor(PRETO);
                // silhueta limitada ao disco
                c.save();
                Path miolo = new Path();
                miolo.addCircle(cx, cy, 11f * dp, Path.Direction.CW);
                // The clip keeps the silhouette inside the disc, since the rectangle at the bottom
                // reaches cy + 12dp, past the 11dp radius. It is removed by the restore after the
                // curve.
                c.clipPath(miolo);
                c.drawOval(new RectF(cx - 5.6f * dp, cy - 5.4f * dp, cx + 5.6f * dp, cy + 3.6f * dp), aro);
                // duas pontas triangulares no topo
                Path h = new Path();
                h.moveTo(cx - 5.4f * dp, cy - 2.2f * dp);
                h.lineTo(cx - 5.0f * dp, cy - 7.6f * dp);
                h.lineTo(cx - 1.6f * dp, cy - 4.9f * dp);
                h.close();
                h.moveTo(cx + 5.4f * dp, cy - 2.2f * dp);
                h.lineTo(cx + 5.0f * dp, cy - 7.6f * dp);
                h.lineTo(cx + 1.6f * dp, cy - 4.9f * dp);
                h.close();
                c.drawPath(h, aro);
                c.drawRect(cx - 2.5f * dp, cy + 1.5f * dp, cx + 2.5f * dp, cy + 12f * dp, aro);
                Paint hud = new Paint(Paint.ANTI_ALIAS_FLAG);
                hud.setStyle(Paint.Style.STROKE);
                hud.setStrokeWidth(1.5f * dp);
                hud.setStrokeCap(Paint.Cap.ROUND);
                hud.setColor(PRETO);
                // curva saindo para a esquerda
                Path al = new Path();
                al.moveTo(cx - 2.5f * dp, cy + 6.2f * dp);
                al.cubicTo(cx - 4.5f * dp, cy + 6.4f * dp,
                    cx - 5.4f * dp, cy + 4.2f * dp,
                    cx - 7.2f * dp, cy + 3.8f * dp);
                c.drawPath(al, hud);
                c.restore();
            } else if (idx == 14) {
                // seta circular; ponto central enquanto há etapa em andamento
                LauncherActivity.setaCircular(c, cx, cy, dp, fg);
                // etapaAtu is volatile and may change between frames. The dot appears only while
                // it is non-null.
                if (etapaAtu != null) {
                    Paint pulso = new Paint(Paint.ANTI_ALIAS_FLAG);
                    pulso.setColor(0xFFFFFFFF);
                    c.drawCircle(cx, cy, dp * 2.2f, pulso);
                }
            } else if (idx == 13) {
                // camadas: losango no topo e dois "V" abaixo
                for (int i = 0; i < 3; i++) {
                    // The three layers sit at cy − 5.5dp, cy and cy + 5.5dp.
                    float y = (i - 1) * 5.5f * dp + cy;
                    Path p = new Path();
                    if (i == 0) {
                        p.moveTo(cx, y - 5f * dp);
                        p.lineTo(cx + 10.5f * dp, y);
                        p.lineTo(cx, y + 5f * dp);
                        p.lineTo(cx - 10.5f * dp, y);
                        p.close();
                    } else {
                        p.moveTo(cx - 10.5f * dp, y);
                        p.lineTo(cx, y + 5f * dp);
                        p.lineTo(cx + 10.5f * dp, y);
                    }
                    c.drawPath(p, fg);
                }
            } else {
                // chip: corpo, miolo e terminais
                RectF rf = new RectF(cx - 8 * dp, cy - 8 * dp, cx + 8 * dp, cy + 8 * dp);
                c.drawRoundRect(rf, 3 * dp, 3 * dp, fg);
                Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
                pp.setColor(0xFFFFFFFF); // miolo branco
                c.drawRoundRect(new RectF(cx - 3.5f * dp, cy - 3.5f * dp, cx + 3.5f * dp, cy + 3.5f * dp), 1.5f * dp, 1.5f * dp, pp);
                // i takes the values −4, 0 and 4, giving three pins on each side.
                for (int i = -4; i <= 4; i += 4) {
                    c.drawLine(cx + i * dp, cy - 8 * dp, cx + i * dp, cy - 11.5f * dp, fg);
                    c.drawLine(cx + i * dp, cy + 8 * dp, cx + i * dp, cy + 11.5f * dp, fg);
                    c.drawLine(cx - 8 * dp, cy + i * dp, cx - 11.5f * dp, cy + i * dp, fg);
                    c.drawLine(cx + 8 * dp, cy + i * dp, cx + 11.5f * dp, cy + i * dp, fg);
                }
            }
            c.restore();
        }

        // ---- Vidro: recorte por path arredondado ----

        /** Painel de vidro: cápsula quando o raio cobre a altura, senão squircle. */
        private void vidro(Canvas c, RectF r, float raio, boolean branco) {
            // A capsule is used once the radius reaches half the shorter side, with 1px of slack.
            // For example, a 100×40 rect with raio 19.5 gives 39 ≥ 39, so it becomes a capsule.
            Path p = (2f * raio >= Math.min(r.width(), r.height()) - 1f)
                ? Estilo.capsula(r) : Estilo.squircle(r, raio);
            vidroReal.painel(c, p, r, branco ? 0.30f : 0.4f, branco);
        }

        /** Aro branco brilhante fora do painel (foco/hover): halo suave + stroke claro. */
        private void aro(Canvas c, RectF r, float raio, float forca, boolean capsula) {
            // Below 0.01 the ring would be invisible, so nothing is drawn.
            if (forca < 0.01f) return;
            RectF ar = new RectF(r.left - 4f * dp, r.top - 4f * dp,
                r.right + 4f * dp, r.bottom + 4f * dp);
            // The radius grows by the same 4dp as the rect, so the ring stays concentric with the
            // panel.
            Path ap = capsula ? Estilo.capsula(ar) : Estilo.squircle(ar, raio + 4f * dp);
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            // forca must stay within 0..1 so that 90·forca here, and 255·forca in the stroke, fit
            // in the alpha byte. forca = 1 gives a halo alpha of 0x5A.
            p2.setColor(((int) (90 * forca) << 24) | 0xFFFFFF);
            // OUTER blurs only outside the path, so the panel itself is not washed out.
            p2.setMaskFilter(new android.graphics.BlurMaskFilter(10f * dp, android.graphics.BlurMaskFilter.Blur.OUTER));
            c.drawPath(ap, p2);
            Paint s2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            s2.setStyle(Paint.Style.STROKE);
            s2.setStrokeWidth(2f * dp);
            s2.setColor(((int) (255 * forca) << 24) | 0xFFFFFF);
            c.drawPath(ap, s2);
        }

        /** Botão branco-sólido: pill branco + sombra + aro de foco. */
        private void botaoBranco(Canvas c, RectF r, boolean ativo, float foco) {
            // The shadow is drawn first so the fill covers it.
            Estilo.sombra(c, r, r.height() / 2f, dp, 0.5f);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                0xFFFFFFFF, 0xFFEDEDF0, Shader.TileMode.CLAMP));
            // On a shaded Paint, setAlpha still scales the whole gradient, dimming inactive
            // buttons to 150/255.
            if (!ativo) fill.setAlpha(150);
            c.drawPath(Estilo.capsula(r), fill);
            aro(c, r, r.height() / 2f, foco, true);
        }

        /** Botão dourado em pílula: halo, sombra, corpo em gradiente, brilho e borda. */
        private void botaoOuro(Canvas c, RectF r, boolean ativo, boolean aliado) {
            float raio = r.height() / 2f;
            // Halo laranja (só quando aliado)
            if (aliado) {
                Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
                halo.setColor(0xFFFF9A2E);
                halo.setMaskFilter(new android.graphics.BlurMaskFilter(14f * dp,
                    android.graphics.BlurMaskFilter.Blur.OUTER));
                c.drawRoundRect(r, raio, raio, halo);
            }

            // Sombra projetada
            Paint sh = new Paint(Paint.ANTI_ALIAS_FLAG);
            sh.setColor(0x8C000000);
            sh.setMaskFilter(new android.graphics.BlurMaskFilter(8f * dp,
                android.graphics.BlurMaskFilter.Blur.NORMAL));
            // The shadow is inset 6dp at each side and shifted down, with its top 12dp and bottom
            // 5dp lower, so it peeks out only below the button.
            c.drawRoundRect(new RectF(r.left + 6 * dp, r.top + 12 * dp,
                r.right - 6 * dp, r.bottom + 5 * dp),
                raio, raio, sh);

            // Corpo com gradient dourado
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                new int[]{0xFFFFEBB0, 0xFFF2C266, 0xFFD18E35, 0xFFA8661F},
                new float[]{0f, 0.35f, 0.75f, 1f}, Shader.TileMode.CLAMP));
            // Inactive buttons drop to 110/255, fainter than the white button's 150.
            if (!ativo) fill.setAlpha(110);
            c.drawRoundRect(r, raio, raio, fill);

            // Highlight superior (brilho especular)
            Paint hi = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The highlight fades from half-opaque white at the top to transparent at the vertical
            // centre.
            hi.setShader(new LinearGradient(0, r.top, 0, r.centerY(),
                0x80FFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
            c.save();
            Path ci = new Path();
            ci.addRoundRect(r, raio, raio, Path.Direction.CW);
            // The clip trims the square corners of the highlight rect to the pill outline.
            c.clipPath(ci);
            c.drawRect(r.left, r.top, r.right, r.centerY(), hi);
            c.restore();

            // Borda metálica
            Paint br = new Paint(Paint.ANTI_ALIAS_FLAG);
            br.setStyle(Paint.Style.STROKE);
            br.setStrokeWidth(1f * dp);
            br.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                0xFFFFF6D8, 0xFF7A4510,
                Shader.TileMode.CLAMP));
            // The stroke is centred on the path, so insetting by half its 1dp width keeps the
            // border inside r.
            c.drawRoundRect(new RectF(r.left + 0.5f * dp, r.top + 0.5f * dp,
                r.right - 0.5f * dp, r.bottom - 0.5f * dp), raio, raio, br);

            // Aro branco ao redor (só quando aliado)
            if (aliado) {
                Paint ar = new Paint(Paint.ANTI_ALIAS_FLAG);
                ar.setStyle(Paint.Style.STROKE);
                ar.setStrokeWidth(2f * dp);
                ar.setColor(0xFFFFFFFF);
                RectF ae = new RectF(r.left - 4 * dp, r.top - 4 * dp,
                    r.right + 4 * dp, r.bottom + 4 * dp);
                // The ring sits 4dp outside, and its radius also grows by 4dp to stay concentric
                // with the pill.
                c.drawRoundRect(ae, raio + 4 * dp, raio + 4 * dp, ar);
            }
        }

    }
}
