package com.bririfen.sfxt;
import android.app.Activity;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.Toast;

public final class LauncherActivity extends Activity {


    // ===== Tela de drivers =====

    private static final class Tela extends View {

        private final LauncherActivity act;
        private final float dp;
        private Estilo.Vidro vidroReal;

        private int topo;                           // alvo da rolagem (topoF segue com mola)
        private float topoF;
        private boolean usandoControle;

        private int escolhido;
        private float selF;
        private float selV;
        private boolean drivers;
        private DriverCatalog.Secao secaoAberta;    // seção aberta no momento
        private float t;                            // relógio das animações
        private float apagarAte;                    // prazo do toque de confirmação para apagar
        private final float[] seloSobe;             // 0..1 de “aberta” por selo (molejo)
        private final float[] seloVel;              // velocidade do molejo por selo
        private final float[] seloAperto;           // 0..1 de “pressionado” (física)
        private int seloApertado;                   // selo pressionado no momento

        private float entradaD;                     // 0→1: entrada dos selos
        private float trocaD;                       // 0→1: transição de troca

        private boolean arrastandoD;                // arraste em andamento

        /**
         * Blends two ARGB colours channel by channel, alpha included, with t clamped to 0..1. For
         * example, misturar(0xFF000000, 0xFFFFFFFF, 0.5f) gives 0xFF808080 (127.5 rounds to 128).
         */
        private static int misturar(int a, int b, float t){
            t = Math.max(0f, Math.min(1f, t));
            int r = 0;
            for (int s = 0; s <= 24; s += 8) {
                int ca = (a >>> s) & 0xFF, cb = (b >>> s) & 0xFF;
                r |= Math.round(ca + (cb - ca) * t) << s;
            }
            return r;
        }
        /**
         * Keeps the RGB bits and replaces alpha with a·255, truncated. For example, a = 0.55 gives
         * alpha 140 (0x8C). Values of a outside 0..1 are clamped first.
         */
        private static int alfaFixo(int rgb, float a){
            return (rgb & 0x00FFFFFF) | ((int) (Math.max(0f, Math.min(1f, a)) * 255f) << 24);
        }
        /** Um selo-cartão da tela de drivers. `foco` = selo focado; `detectada` = mostra o selo “DETECTADA”. */
        private void selo(Canvas canvas, RectF alvo, int i, DriverCatalog.Secao secao,
                          boolean foco, boolean detectada) {
            float sobe = seloSobe[i];
            float press = seloAperto[i];
            // Staggered entrance: seal i starts when entradaD reaches 0.11·i and takes 0.50 of it
            // to finish. Seal 3 starts at 0.33 and is complete at 0.83. Before its start it is not
            // drawn at all.
            float enter = Math.max(0f, Math.min(1f, (entradaD - i * 0.11f) / 0.50f));
            if (enter <= 0f) return;
            float eIn = saidaVolta(enter);
            float k = Math.max(0f, Math.min(1f, sobe));

            float draw = (0.86f + 0.14f * eIn) * (1f - 0.045f * press);
            float dy = -sobe * (7f * dp) + (3.5f * press * dp) + (1f - eIn) * (22f * dp);
            float hw = alvo.width() / 2f * draw, hh = alvo.height() / 2f * draw;
            RectF r = new RectF(alvo.centerX() - hw, alvo.centerY() - hh + dy,
                    alvo.centerX() + hw, alvo.centerY() + hh + dy);
            float raio = r.height() * 0.30f;
            float depth = 6f * dp * draw;
            float groundY = alvo.bottom + 6f * dp;

            // An alpha layer is used only while the seal is still entering. Its bounds reach 30 dp
            // around the seal and 40 dp below the ground line, so the shadows, floor glow and
            // "DETECTADA" label fade with the seal. A value of -1 means no layer was saved, and
            // the restore at the end is then skipped.
            int entrarCam = enter < 1f
                    ? canvas.saveLayerAlpha(alvo.left - 30f * dp, alvo.top - 30f * dp,
                    alvo.right + 30f * dp, groundY + 40f * dp, (int) (enter * 255)) : -1;

            // Lift is measured in dp and only counts upward shift. liftN reaches 1 at 7 dp, the
            // full rise when sobe is 1, so the contact shadow fades out as the seal rises.
            float lift = Math.max(0f, -dy / dp + 0.0001f);
            float liftN = Math.min(1f, lift / 7f);

            Paint contact = new Paint(Paint.ANTI_ALIAS_FLAG);
            contact.setColor(alfaFixo(0x00000000, (0.55f * (1f - liftN)) * (1f - press * 0.5f)));
            contact.setMaskFilter(new BlurMaskFilter(3f * dp, BlurMaskFilter.Blur.NORMAL));
            canvas.drawRoundRect(new RectF(r.left + 3f * dp, groundY - 4f * dp,
                    r.right - 3f * dp, groundY + 2f * dp), 3f * dp, 3f * dp, contact);

            Paint colored = new Paint(Paint.ANTI_ALIAS_FLAG);
            colored.setColor(alfaFixo(0x00000000, 0.42f + 0.12f * k));
            colored.setMaskFilter(new BlurMaskFilter((7f + 9f * k) * dp, BlurMaskFilter.Blur.NORMAL));
            float spread = (2f + 6f * k) * dp * 0.3f;
            RectF cshadow = new RectF(r.left + 6f * dp - spread, r.top + (8f + 10f * k) * dp,
                    r.right - 6f * dp + spread, groundY + (4f + 9f * k) * dp);
            canvas.drawPath(Estilo.squircle(cshadow, raio), colored);

            if (k > 0.02f) {
                Paint floorGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
                floorGlow.setColor(alfaFixo(secao.cor2, k * 0.55f));
                floorGlow.setMaskFilter(new BlurMaskFilter(16f * dp, BlurMaskFilter.Blur.NORMAL));
                RectF pool = new RectF(r.left + 8f * dp, r.bottom - 2f * dp,
                        r.right - 8f * dp, groundY + 14f * dp);
                canvas.drawPath(Estilo.squircle(pool, raio), floorGlow);
            }

            RectF body = new RectF(r.left, r.top, r.right, r.bottom + depth);
            Path path = Estilo.squircle(body, raio);
            // The body colour moves from the dark base toward the section's cor2 by 30% when
            // closed and 85% when fully open.
            int ledTunado = misturar(0xFF15151B, secao.cor2, 0.30f + 0.55f * k);
            Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bodyPaint.setShader(new LinearGradient(0, r.bottom - raio, 0, body.bottom,
                    alfaFixo(ledTunado, 0.92f), alfaFixo(misturar(ledTunado, 0xFF000000, 0.55f), 0.96f),
                    Shader.TileMode.CLAMP));
            canvas.drawPath(path, bodyPaint);

            Paint bodyGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
            bodyGlow.setStyle(Paint.Style.STROKE);
            bodyGlow.setStrokeWidth(Math.max(1f, dp * 0.9f));
            bodyGlow.setShader(new LinearGradient(0, r.bottom, 0, body.bottom,
                    alfaFixo(0x00FFFFFF, 0f), alfaFixo(misturar(secao.cor1, 0xFFFFFFFF, 0.35f), 0.30f + 0.45f * k),
                    Shader.TileMode.CLAMP));
            canvas.drawPath(path, bodyGlow);

            Path face = Estilo.squircle(r, raio);

            Estilo.Vidro v = vidroReal;
            v.painel(canvas, face, r, 0.46f - 0.10f * k, false);
            // Everything drawn up to the matching restore is clipped to the squircle face.
            canvas.save();
            canvas.clipPath(face);
            Paint tint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tint.setShader(new LinearGradient(0, r.top, 0, r.bottom, alfaFixo(secao.cor1, 0.06f + 0.10f * k), alfaFixo(secao.cor2, 0.12f + 0.20f * k), Shader.TileMode.CLAMP));
            canvas.drawRect(r, tint);
            Paint cap = new Paint(Paint.ANTI_ALIAS_FLAG);
            cap.setShader(new android.graphics.LinearGradient(0, r.bottom, 0, r.bottom - r.height() * 0.60f,
                    alfaFixo(misturar(secao.cor1, 0xFFFFFFFF, 0.20f), 0.08f + 0.26f * k), 0x00FFFFFF,
                    android.graphics.Shader.TileMode.CLAMP));
            canvas.drawRect(r, cap);

            Paint cornerRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            float inset = 2.5f * dp;
            RectF band = new RectF(r.left + inset, r.top + 1.5f * dp, r.right - inset, r.top + r.height() * 0.50f);
            cornerRim.setShader(new android.graphics.LinearGradient(0, band.top, 0, band.bottom,
                    alfaFixo(0xFFFFFFFF, 0.20f + 0.18f * k), alfaFixo(0xFFFFFFFF, 0.02f), android.graphics.Shader.TileMode.CLAMP));
            canvas.drawPath(Estilo.squircle(band, raio * 0.8f), cornerRim);

            if (k > 0.02f) {
                // The shine repeats every 4 s. It sweeps during the first 2.2 s (seq from 0 to 1)
                // and stays hidden for the remaining 1.8 s.
                float seq = (t % 4.0f) / 2.2f;
                if (seq < 1f) {
                    float bandW = r.width() * 0.32f;
                    // The band starts one band-width left of the seal and ends one band-width past
                    // its right edge, so it enters and leaves fully off the face.
                    float sx = r.left - bandW + (r.width() + 2f * bandW) * seq;
                    Paint sh = new Paint(Paint.ANTI_ALIAS_FLAG);
                    sh.setShader(new android.graphics.LinearGradient(sx - bandW, r.bottom, sx + bandW, r.top,
                            new int[]{alfaFixo(0xFFFFFF, 0), alfaFixo(0xFFFFFF, 0.34f * k), alfaFixo(0xFFFFFF, 0)},
                            new float[]{0, 0.5f, 1}, android.graphics.Shader.TileMode.CLAMP));
                    canvas.drawRect(r, sh);
                }
            }
            canvas.restore();

            Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
            edge.setStyle(Paint.Style.STROKE);
            edge.setStrokeWidth(Math.max(1f, (1.0f + 0.4f * k) * dp));
            edge.setShader(new android.graphics.LinearGradient(0, r.top, 0, r.bottom,
                    alfaFixo(0xFFFFFF, 0.45f + 0.4f * k), alfaFixo(secao.cor1, 0.08f + 0.30f * k), android.graphics.Shader.TileMode.CLAMP));
            canvas.drawPath(face, edge);

            // The focus ring is drawn only in controller mode and wraps the face together with its
            // depth.
            if (usandoControle && foco) aro(canvas, new RectF(r.left, r.top, r.right, body.bottom), raio, k, false);

            float maxW = r.width() - 16f * dp;
            float glyphAlpha = 0.62f + 0.38f * k;
            Paint t1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            t1.setTypeface(Estilo.titulo);
            t1.setTextAlign(Paint.Align.CENTER);
            t1.setLetterSpacing(0.06f);
            t1.setColor(alfaFixo(0xFFFFFFFF, glyphAlpha));
            t1.setTextSize(r.height() * 0.29f);
            // The title is scaled down proportionally so its width never exceeds the seal width
            // minus 16 dp.
            if (t1.measureText(secao.nome) > maxW) t1.setTextSize(t1.getTextSize() * maxW / t1.measureText(secao.nome));
            t1.setShadowLayer(1.6f * dp, 0, 1.3f * dp, alfaFixo(0x00000000, 0.75f));
            canvas.drawText(secao.nome, r.centerX(), r.top + r.height() * 0.45f, t1);

            // This copy inherits typeface, alignment and shadow from t1. Only spacing, size and
            // shader are changed.
            Paint t2 = new Paint(t1);
            t2.setLetterSpacing(0.22f);
            t2.setTextSize(r.height() * 0.30f);
            float y2 = r.top + r.height() * 0.83f, y2t = y2 - t2.getTextSize() * 0.8f;
            t2.setShader(new android.graphics.LinearGradient(0, y2t, 0, y2,
                    misturar(secao.cor1, 0xFFFFFFFF, 0.55f * k), misturar(secao.cor2, secao.cor1, 0.60f * k),
                    android.graphics.Shader.TileMode.CLAMP));
            // Alpha is applied after the shader, so the gradient text fades with the same
            // glyphAlpha as the title.
            t2.setAlpha((int) (glyphAlpha * 255));
            canvas.drawText("GPU", r.centerX() + t2.getTextSize() * 0.11f, y2, t2);

            if (detectada) {
                float bx = r.right - 13f * dp, by = r.top + 12f * dp;
                // The detection pulse has a 1.6 s period. The ring grows from 3 to 10 dp while its
                // opacity drops from 0.80 to 0.
                float ph = (t % 1.6f) / 1.6f;
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setStyle(Paint.Style.STROKE); ring.setStrokeWidth(1.4f * dp);
                ring.setColor(alfaFixo(0xFF30D158, 0.80f * (1f - ph)));
                canvas.drawCircle(bx, by, (3f + 7f * ph) * dp, ring);
                Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG); dot.setColor(alfaFixo(0xFF30D158, 0.60f));
                dot.setMaskFilter(new BlurMaskFilter(4f * dp, BlurMaskFilter.Blur.NORMAL));
                canvas.drawCircle(bx, by, 3.5f * dp, dot);
                Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG); pin.setColor(0xFF30D158);
                canvas.drawCircle(bx, by, 2.8f * dp, pin);
                Paint gl = Estilo.texto(dp, 6, 0xFF30D158); gl.setTextAlign(Paint.Align.CENTER);
                gl.setLetterSpacing(0.12f);
                String dt = Tr.t("DETECTADA");
                // The label is fitted to the slot width (alvo), not to the scaled seal, so its
                // size does not change while the seal animates.
                if (gl.measureText(dt) > alvo.width()) gl.setTextSize(gl.getTextSize() * alvo.width() / gl.measureText(dt));
                canvas.drawText(dt, alvo.centerX(), groundY + 12f * dp, gl);
            }

            if (entrarCam >= 0) canvas.restoreToCount(entrarCam);
        }

        private void iconeBarra(Canvas canvas, int k, float cx, float cy, Paint ink, boolean livre, boolean girar) {
            float dp = this.dp;
            if (k == 0) {
                android.graphics.Path caixa = new android.graphics.Path();
                float hw = 10.5f * dp, hh = 7.5f * dp;
                caixa.moveTo(cx - hw, cy + hh); caixa.lineTo(cx - hw, cy - hh + dp * 0.5f);
                caixa.lineTo(cx - 4f * dp, cy - hh + dp * 0.5f); caixa.lineTo(cx - 1.5f * dp, cy - hh + dp * 3.3f);
                caixa.lineTo(cx + hw, cy - hh + dp * 3.3f); caixa.lineTo(cx + hw, cy + hh); caixa.close();
                canvas.drawPath(caixa, ink);
                canvas.drawLine(cx - hw, cy - 0.8f * dp, cx + hw, cy - 0.8f * dp, ink);
            } else if (k == 1) {
                canvas.save();
                // The spin runs at 300 degrees per second and only while girar is true.
                if (girar) canvas.rotate((t * 300f) % 360f, cx, cy);
                LauncherActivity.setaCircular(canvas, cx, cy, dp, ink);
                canvas.restore();
            } else {
                // lixeira: tampa (treme quando livre), alça e corpo com dois frisos
                float dy = livre ? (float) Math.sin(t * 18f) * 1.2f * dp : 0f;
                float cr = 10f * dp;
                float baseY = cy - 6.5f * dp;
                canvas.drawLine(cx - cr, baseY + dy, cx + cr, baseY - dy, ink);
                android.graphics.Path alca = new android.graphics.Path();
                float shw = 3.5f * dp, sHead = 9.5f * dp;
                alca.moveTo(cx - shw, baseY); alca.lineTo(cx - shw, cy - sHead); alca.lineTo(cx + shw, cy - sHead); alca.lineTo(cx + shw, baseY);
                canvas.drawPath(alca, ink);
                android.graphics.Path pl = new android.graphics.Path();
                float feather = 7.5f * dp, fSpan = 6.3f * dp;
                pl.moveTo(cx - feather, cy - shw); pl.lineTo(cx - fSpan, cy + sHead); pl.lineTo(cx + fSpan, cy + sHead); pl.lineTo(cx + feather, cy - shw);
                canvas.drawPath(pl, ink);
                float v = 2.4f * dp, vh = 2.1f * dp, vTop = cy - 0.5f * dp, vTip = cy + fSpan;
                canvas.drawLine(cx - v, vTop, cx - vh, vTip, ink); canvas.drawLine(cx + v, vTop, cx + vh, vTip, ink);
            }
        }

        private void acionarBarra(int src) {
            // A disabled button only reports a message for sources 0 and 2. Source 1 returns
            // silently.
            if (!barraLigada(src)) {
                if (src == 2) Toast.makeText(act, Tr.t("Nenhum driver baixado em uso"), Toast.LENGTH_SHORT).show();
                else if (src == 0) Toast.makeText(act, Tr.t("Importe na seção da sua GPU"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (src == 0) {
                act.escolherZip();
            } else if (src == 1) {
                procurar();
            } else if (t >= apagarAte) {                               // 1º toque: arma confirmação
                apagarAte = t + 3f;
            } else {                                                   // confirmado: apaga
                // Resetting to -1 means the next tap arms a new confirmation instead of deleting
                // again.
                apagarAte = -1f;
                String r = Drivers.android(act);
                // The label is read before remover, while the entry still exists, so the toast can
                // name it.
                String nome = Drivers.rotulo(act, r);
                Drivers.remover(act, r);
                Drivers.voltarAoAutomatico(act);
                rodarAuto(false);
                Toast.makeText(act, Tr.t("Apagado: ") + nome, Toast.LENGTH_SHORT).show();
                montarDrivers();
            }
            invalidate();
        }

        /** Física dos selos: molejo, aperto, rolagem, seleção e entradas. */
        private void animarSelos(float dt){
            // Only the first four sections are animated. Secao.values() must therefore have at
            // least four entries, and they map to the seal arrays by index.
            DriverCatalog.Secao[] secs = DriverCatalog.Secao.values();
            float rest = dt;
            // The stiff spring (stiffness 190, damping 15) is integrated in sub-steps of at most
            // 1/120 s. Taking one large step on a long frame could overshoot and diverge. A dt of
            // 0 leaves every value unchanged.
            while (rest > 1e-5f) {
                float s = Math.min(rest, 0.008333334f);
                for (int i = 0; i < 4; i++) {
                    // A seal rises only while the driver screen is on and its section is the open
                    // one. All other seals settle back to 0.
                    float alvo = (drivers && secs[i] == secaoAberta) ? 1f : 0f;
                    seloVel[i] += ((alvo - seloSobe[i]) * 190f - seloVel[i] * 15f) * s;
                    seloSobe[i] += seloVel[i] * s;
                }
                rest -= s;
            }
            for (int i = 0; i < 4; i++) {
                // A pressed seal goes down at rate 34 and is released at the slower rate 11.
                seloAperto[i] = Estilo.mola(seloAperto[i], i == seloApertado ? 1f : 0f, dt, i == seloApertado ? 34f : 11f);
            }
            // While dragging, topoF follows the finger directly and does not spring toward topo.
            if (!arrastandoD) topoF = Estilo.mola(topoF, topo, dt, 14f);// trava durante o arraste
            rest = dt;
            while (rest > 1e-5f) {
                float s = Math.min(rest, 0.008333334f);
                // The selection highlight springs toward the chosen index with stiffness 300 and
                // damping 30, using the same 1/120 s sub-steps.
                selV += ((escolhido - selF) * 300f - selV * 30f) * s;
                selF += selV * s; rest -= s;
            }
            // The entrance goes from 0 to 1 over 0.75 s and the swap transition over 0.30 s. Both
            // are capped at 1.
            if (entradaD < 1f) entradaD = Math.min(1f, entradaD + dt / 0.75f);           // anima entrada
            if (trocaD < 1f) trocaD = Math.min(1f, trocaD + dt / 0.30f);              // anima troca
        }
    }
}
