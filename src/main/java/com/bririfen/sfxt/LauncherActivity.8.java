package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import java.util.List;

public final class LauncherActivity extends Activity {

    private static final class Tela extends View {
        private volatile boolean autoRodando;
        private float c3cx;
        private float c3cy;
        private float c3dist;
        private float c3esc;
        private float c3rx;
        private float c3ry;
        private float c3sobe;
        private DriverCatalog.Secao consultando;
        private int escolhido;
        private boolean listaLivre;
        private DriverCatalog.Secao secaoAberta;
        private DriverCatalog.Secao secaoGpu;
        private float selF;
        private float selV;
        private float t;
        private int topo;
        private float topoF;
        private boolean usandoControle;
        private float aberturaT;
        private final List<String[]> itens;
        private final List<RectF> linhas;
        private String ativo;
        private String gpuLinha;
        private int visD;
        private final RectF[] selos;
        private final RectF folhaR;
        private int barraSel;
        private float trocaD;
        private boolean pularLista;
        private int trocaDir;
        private final Camera camera3d;
        private final Matrix matriz3d;
        private final float dp;

        void comecarAbertura() {
            aberturaT = 0f;
            invalidate();
        }

        private void avancarAbertura(float dt) {
            aberturaT += dt;
            // -1 marks the intro as finished. 19.3 is 18.8 plus the 0.5 s fade-out, and
            // pularAbertura ignores negative values.
            if (aberturaT >= 19.3f) aberturaT = -1f;
        }

        /**
         * Skipping to 18.8 is only allowed once the prompt is on screen (after 11.6), so a tap
         * during the warning's fade-in does nothing.
         */
        private void pularAbertura() {
            if (aberturaT < 0f) return;
            // durante o logo: leva ao aviso; no aviso, depois do convite: inicia a saída
            if (aberturaT < 10.5f) aberturaT = 10.5f;
            else if (aberturaT >= 11.6f && aberturaT < 18.8f) aberturaT = 18.8f;
            invalidate();
        }

        private void abertura(Canvas c, int w, int h) {
            c.drawColor(Color.BLACK);
            final float t = aberturaT;
            if (t < 10.5f) {
                aberturaVita(c, w, h, t);
                return;
            }
            // 10.5 to 10.8 s stays black as a gap between the logo fade-out and the warning. The
            // warning fades in from 10.8 to 11.4 s.
            if (t < 10.8f) return; // passagem limpa para o aviso
            float aF = Math.min(1f, (t - 10.8f) / 0.6f);  // fade-in
            if (t > 18.8f) aF *= Math.max(0f, 1f - (t - 18.8f) / 0.5f); // fade-out
            aF = suave(aF);

            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            tp.setTextSize(Math.min(19f * dp, h * 0.05f));
            tp.setColor(comAlfa(Color.WHITE, aF));
            String txt = Tr.t("Se você baixou em qualquer outro lugar fora do repositório oficial do GitHub, CUIDADO: pode conter vírus!")
                    + "\n\n"
                    + Tr.t("Não confie em APKVISION e em canais do YouTube que disponibilizam links com propagandas em sites duvidosos.");
            int margem = (int) Math.min(w - margem() * 2f, 640f * dp);
            StaticLayout lay = StaticLayout.Builder.obtain(txt, 0, txt.length(), tp, margem)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0f, 1.3f).build();
            float ty = (h - lay.getHeight()) / 2f - 14 * dp;
            c.save();
            c.translate((w - margem) / 2f, ty);
            lay.draw(c);
            c.restore();

            Paint cr = new Paint(Paint.ANTI_ALIAS_FLAG);
            cr.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            cr.setTextAlign(Paint.Align.CENTER);
            cr.setTextSize(13 * dp);
            cr.setColor(comAlfa(0xB3FFFFFF, aF));
            c.drawText("github.com/dev-exemplo", w / 2f, ty + lay.getHeight() + 34 * dp, cr);

            if (t > 11.6f) {
                // this.t is the general animation clock, not the local aberturaT copy. The pulse
                // factor ranges from 0.2 to 1.0.
                cr.setColor(comAlfa(0x73FFFFFF, aF * (0.6f + 0.4f * (float) Math.sin(this.t * 3f))));
                c.drawText(Tr.t("Toque para continuar"), w / 2f, h - 30 * dp, cr);
            }
        }

        /**
         * Maps x linearly from [a, b] onto [0, 1], clamped. For example, faixa(0.75, 0.15, 1.35) =
         * 0.5.
         */
        private static float faixa(float x, float a, float b) {
            return Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        }

        private void aberturaVita(Canvas c, int w, int h, float t) {
            // fade de entrada (0,5 s) e de saída (últimos 0,6 s)
            float fade = suave(Math.max(0f, Math.min(1f,
                    t < 0.5f ? t / 0.5f : t > 9.9f ? (10.5f - t) / 0.6f : 1f)));
            fundoAzul(c, w, h, t);
            // Motion runs at 0.8× time, so the entry window tt 0.15 to 1.35 covers t of about 0.19
            // to 1.69 s.
            float tt = t * 0.8f;
            float tam = Math.min(w * 0.5f, h * 1.1f);
            float meio = tam * 0.445f;
            float cx = w / 2f, cy = h * 0.44f;
            float ent = saidaCubica(faixa(tt, 0.15f, 1.35f));
            float falta = 1f - ent;
            float esc = salto(faixa(tt, 0.15f, 1.35f)) * 0.2f + 0.8f;
            // The tilt starts near 62° and settles at 14° with a ±3° sway.
            float rx = 48f * falta + 14f + (float) Math.sin(tt * 0.9f) * 3f;
            float ry = falta * -42f + 26f * ent * (float) Math.sin(0.75f * tt - 1.1f);
            // sombra elíptica sob o console
            Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
            float sy = cy + 0.85f * meio, sr = tam * 0.55f;
            sombra.setShader(new RadialGradient(cx, sy, sr, 0x66000814, 0x00000814,
                    Shader.TileMode.CLAMP));
            c.save();
            // Squashing the circle to 18% of its height turns the radial gradient into a flat
            // elliptical shadow.
            c.scale(1f, 0.18f, cx, sy);
            sombra.setAlpha((int) (255 * ent));
            c.drawCircle(cx, sy, sr, sombra);
            c.restore();
            // The rise offset starts at 0.42 h and drops to 0 as the entry completes.
            console3d(c, cx, cy, tam, meio, tt, falta * h * 0.42f, esc, rx, ry);
            // crédito em pílula, surgindo de baixo
            float cred = suave(faixa(tt, 1.9f, 2.5f));
            if (cred > 0f) {
                String txt = Tr.t("Port feito e mantido exclusivamente por Fulano Exemplo \"DEVEX\"");
                Paint tx = new Paint(Paint.ANTI_ALIAS_FLAG);
                tx.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tx.setTextAlign(Paint.Align.CENTER);
                tx.setTextSize(Math.min(21 * dp, w * 0.026f));
                tx.setLetterSpacing(0.02f);
                float py = cy + meio * 0.5f + 0.17f * h + (1f - cred) * 10f * dp;
                float pw = tx.measureText(txt) + 56 * dp;
                float ph = tx.getTextSize() * 2.3f;
                float meiaL = pw / 2f, meiaA = ph / 2f;
                RectF pilula = new RectF(cx - meiaL, py - meiaA, meiaL + cx, py + meiaA);
                Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG);
                fundo.setShader(new LinearGradient(0, pilula.top, 0, pilula.bottom,
                        comAlfa(0xFF0B2A78, 0.78f * cred), comAlfa(0xFF041445, 0.88f * cred),
                        Shader.TileMode.CLAMP));
                fundo.setShadowLayer(14 * dp, 0, 4 * dp, comAlfa(0xFF000820, cred * 0.6f));
                // A corner radius of half the height gives fully round pill ends.
                c.drawRoundRect(pilula, meiaA, meiaA, fundo);
                Paint borda = new Paint(Paint.ANTI_ALIAS_FLAG);
                borda.setStyle(Paint.Style.STROKE);
                borda.setStrokeWidth(1.2f * dp);
                borda.setShader(new LinearGradient(0, pilula.top, 0, pilula.bottom,
                        comAlfa(Color.WHITE, cred * 0.55f), comAlfa(0xFF9FD8FF, cred * 0.15f),
                        Shader.TileMode.CLAMP));
                c.drawRoundRect(pilula, meiaA, meiaA, borda);
                tx.setColor(comAlfa(Color.WHITE, cred));
                tx.setShadowLayer(3 * dp, 0, 1 * dp, comAlfa(Color.BLACK, cred * 0.7f));
                // Adding 0.36 of the text size to the baseline roughly centres the glyphs in the
                // pill.
                c.drawText(txt, cx, py + tx.getTextSize() * 0.36f, tx);
            }
            // The black overlay is drawn last so the fade covers the waves, console and pill
            // alike.
            if (fade < 1f) {
                Paint escuro = new Paint();
                escuro.setColor(comAlfa(Color.BLACK, 1f - fade));
                c.drawRect(0, 0, w, h, escuro);
            }
        }

        private void fundoAzul(Canvas c, int w, int h, float t) {
            Paint g = new Paint(Paint.ANTI_ALIAS_FLAG);
            g.setShader(new RadialGradient(w * 0.5f, h * 0.42f, Math.max(w, h) * 0.75f,
                    new int[]{0xFF1E5EE8, 0xFF0B2F9E, 0xFF04154F, 0xFF020A28},
                    new float[]{0f, 0.35f, 0.72f, 1f}, Shader.TileMode.CLAMP));
            c.drawRect(0, 0, w, h, g);
            ondasVita(c, w, h, t, 1f);
            particulas(c, w, h, t);
        }

        private void ondasVita(Canvas c, int w, int h, float t, float alpha) {
            for (int b = 0; b < 3; b++) {
                Path p = new Path();
                float base = h * (0.62f + b * 0.07f), amp = h * (0.06f + b * 0.02f);
                float vel = t * (0.55f + b * 0.18f) + b * 1.7f;
                // 49 points (0 to 48 inclusive) so the last one lands exactly at x = w.
                for (int i = 0; i <= 48; i++) {
                    float f = w * i / 48f;
                    float u = f / w, y = base
                            + amp * (float) Math.sin(u * (2.2f + b * 0.5f) * Math.PI + vel)
                            + amp * 0.35f * (float) Math.sin(u * 5.3f * Math.PI - vel * 1.3f);
                    if (i == 0) p.moveTo(f, y); else p.lineTo(f, y);
                }
                Paint onda = new Paint(Paint.ANTI_ALIAS_FLAG);
                onda.setStyle(Paint.Style.STROKE);
                onda.setStrokeWidth(h * (0.05f - b * 0.012f));
                onda.setColor(comAlfa(b == 1 ? 0x1E9FD8FF : 0x16FFFFFF, alpha));
                // brilho difuso da onda
                onda.setMaskFilter(new BlurMaskFilter(h * 0.03f, BlurMaskFilter.Blur.NORMAL));
                // The wide blurred stroke is drawn first as the glow, then a thin sharp line goes
                // over the same path.
                c.drawPath(p, onda);
                Paint nit = new Paint(Paint.ANTI_ALIAS_FLAG);
                nit.setStyle(Paint.Style.STROKE);
                nit.setStrokeWidth(Math.max(1f, dp * 1.2f));
                nit.setColor(comAlfa(b == 1 ? 0x669FD8FF : 0x40FFFFFF, alpha));
                c.drawPath(p, nit);
            }
        }

        private void particulas(Canvas c, int w, int h, float t) {
            Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int i = 0; i < 26; i++) {
                // Java's % keeps the sign of the dividend, so this hash yields a value in (-1, 1);
                // the next line maps it into [0, 1). For example, -0.3 becomes 0.7.
                float r1 = (float) ((Math.sin(i * 12.9898) * 43758.5453) % 1);
                r1 = ((r1 + 1f) % 1f);
                float vel = 0.025f + 0.04f * ((i * 7) % 11) / 11f;
                // Wrapping at 1.1 moves a particle from 1.05 h to -0.05 h, so it appears and
                // vanishes off-screen.
                float y = (vel * t + 0.137f * i) % 1.1f;
                float x = w * r1 + 12 * dp * (float) Math.sin(t * 0.8f + i);
                float raio = dp * (1.2f + (i % 3));
                pt.setColor(comAlfa(0xFFBFE3FF, 0.25f + 0.35f * (float) Math.abs(Math.sin(t * 1.3f + i))));
                c.drawCircle(x, h * (1.05f - y), raio, pt);
            }
        }

        private static int comAlfa(int cor, float f) {
            // Scales the colour's existing alpha instead of replacing it. For example, 0xB3 (179)
            // at f = 0.5 gives 90. The RGB is kept.
            int a = Math.round(((cor >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, f)));
            return (cor & 0x00FFFFFF) | (a << 24);
        }

        /**
         * Posiciona uma camada do console no espaço 3D (profundidade z,
         * rotação em X e Y, perspectiva), ajusta centro, subida e escala e a
         * aplica ao canvas.
         */
        private void camada(Canvas c, float z) {
            // The camera save and restore keep rotations from building up between layers. Only the
            // resulting matrix is kept.
            camera3d.save();
            camera3d.setLocation(0f, 0f, -c3dist);
            camera3d.rotateX(c3rx);
            camera3d.rotateY(c3ry);
            camera3d.translate(0f, 0f, z);
            camera3d.getMatrix(matriz3d);
            camera3d.restore();
            // Moves the rotation pivot from the origin to (c3cx, c3cy). The scale then uses that
            // same point raised by c3sobe, so scaling does not shift the layer sideways.
            matriz3d.preTranslate(-c3cx, -c3cy);
            matriz3d.postTranslate(c3cx, c3cy + c3sobe);
            matriz3d.postScale(c3esc, c3esc, c3cx, c3cy + c3sobe);
            c.concat(matriz3d);
        }

        private void telaDrivers(Canvas c, int w, int h) {
            float geis = folha(c, w, h, false, Tr.t("Driver de vídeo"), gpuLinha);
            // conteúdo: margens laterais iguais
            float x0 = folhaR.left + 16 * dp, cw = folhaR.width() - 32 * dp;
            int nS = DriverCatalog.Secao.values().length;
            float gap = 14 * dp;
            // Card width is capped at 136 dp, otherwise the row is split evenly after the gaps.
            float bw = Math.min(136 * dp, (cw - gap * (nS - 1)) / nS);
            // cartões das seções, centralizados na largura
            float bh = Math.min(48 * dp, bw * 0.37f);
            // Centres the card row when the cap leaves spare width.
            float bx0 = x0 + (cw - (bw * nS + gap * (nS - 1))) / 2f;
            float bY = geis + 7 * dp;
            for (int i = 0; i < nS; i++) {
                RectF br = new RectF(bx0 + i * (bw + gap), bY, bx0 + i * (bw + gap) + bw, bY + bh);
                // área de toque do selo = a faixa inteira DAQUELA coluna
                //   (do topo da folha até a borda inferior dos cartões)
                selos[i].set(br.left, geis, br.right, br.bottom + 6 * dp);
                selo(c, br, i, DriverCatalog.Secao.values()[i],
                        DriverCatalog.Secao.values()[i] == secaoAberta,
                        DriverCatalog.Secao.values()[i] == secaoGpu);
            }
            float corpoY = bY + bh + 6 * dp + 16 * dp;
            float corpoH = barraDrivers(c, x0, corpoY, cw) + 6 * dp;
            float ly = corpoY + corpoH;
            float linhaH = altD();
            // verificação em andamento reserva espaço para a mensagem no rodapé
            boolean sabendo = autoRodando || consultando != null;
            // At least 2 rows are always shown. For example, 300 dp of free space with 48 dp rows
            // gives 6 rows.
            int tMax = Math.max(2, (int) ((folhaR.bottom
                    - (sabendo ? 30 : 6) * dp - ly) / linhaH));
            visD = tMax;
            // Unless the list is scrolling freely, topo follows the selection so the chosen row
            // stays among the tMax visible ones.
            if (!listaLivre && escolhido < topo) topo = escolhido;
            if (!listaLivre && escolhido >= topo + tMax) topo = escolhido - tMax + 1;
            // Clamps topo to [0, size - tMax]. With fewer items than rows it stays 0.
            topo = Math.max(0, Math.min(topo, Math.max(0, itens.size() - tMax)));
            // Snaps the animated scroll and selection to their targets with no motion, once per
            // request.
            if (pularLista) { topoF = topo; selF = escolhido; selV = 0; pularLista = false; }
            linhas.clear();
            float lh = linhaH * Math.min(tMax, itens.size()); // miolo só até a base do último item visível
            grupo(c, x0, ly, cw, lh);
            // scrollbar se houver mais drivers do que cabe na lista
            if (itens.size() > tMax) {
                Paint soBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
                soBarra.setColor(0x66FFFFFF);
                float mw = 2 * dp;
                // The thumb is proportional to the visible share, with a minimum of 18 dp. For
                // example, lh 300 dp, 6 of 20 rows gives 90 dp.
                float maw = Math.max(18 * dp, lh * tMax / itens.size());
                float marcha = lh - maw;
                // Uses the animated topoF so the thumb moves smoothly, and max(1, ...) keeps the
                // divisor non-zero.
                float prop = Math.max(0f, Math.min(1f, topoF / Math.max(1, itens.size() - tMax)));
                float mtop = ly + marcha * prop;
                c.drawRoundRect(new RectF(x0 + cw + 4 * dp, mtop, x0 + cw + 7 * dp, mtop + maw), mw, mw, soBarra);
            }
            // troca de seção: a lista entra com fade e deslize no sentido da troca
            float saT = 1f - (1f - trocaD) * (1f - trocaD) * (1f - trocaD);
            // The alpha layer is only made while a section switch is animating (trocaD < 1). It
            // extends 60 dp on each side to hold the slide of up to 48 dp.
            int sav = trocaD < 1f
                    ? c.saveLayerAlpha(x0 - 60 * dp, ly, x0 + cw + 60 * dp, ly + lh, (int) (255 * saT))
                    : -1;
            if (sav >= 0) {
                c.save();
                c.translate((1f - saT) * trocaDir * 48f * dp, 0);
            }
            c.save();
            c.clipPath(Estilo.squircle(new RectF(x0, ly, x0 + cw, ly + lh), 14 * dp));
            // The pill is drawn only for a valid index and only while focus is not on the bar
            // (barraSel < 0).
            boolean temSel = escolhido < itens.size() && barraSel < 0;
            if (temSel) {
                // pill da seleção: cresce levemente com a velocidade da rolagem
                float yAtual = ly + (selF - topoF) * linhaH;
                // The pill grows by up to 22% of a row height, a limit reached at |selV| of about
                // 12.2.
                float boost = Math.min(0.22f, Math.abs(selV) * 0.018f);
                RectF sel = new RectF(x0 + 4 * dp, yAtual + 3 * dp - boost * linhaH / 2f,
                        x0 + cw - 4 * dp, yAtual + linhaH - 3 * dp + boost * linhaH / 2f);
                Path squ = Estilo.squircle(sel, 11 * dp);
                // preenchimento translúcido, com a cor da seção à esquerda
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setShader(new android.graphics.LinearGradient(sel.left, 0, sel.right, 0,
                        new int[]{
                                alfaFixo(secaoAberta.cor1, 0.16f),
                                0x2EFFFFFF, 0x1FFFFFFF},
                        new float[]{0f, 0.35f, 1f}, Shader.TileMode.CLAMP));
                c.drawPath(squ, fill);
                Paint glass = new Paint(Paint.ANTI_ALIAS_FLAG);
                glass.setStyle(Paint.Style.STROKE);
                glass.setStrokeWidth((usandoControle ? 1.5f : 1f) * dp);
                // traço de vidro, mais forte quando se usa o controle
                glass.setShader(new android.graphics.LinearGradient(0, sel.top, 0, sel.bottom,
                        usandoControle ? 0xCCFFFFFF : 0x55FFFFFF,
                        usandoControle ? 0x66FFFFFF : 0x10FFFFFF,
                        Shader.TileMode.CLAMP));
                c.drawPath(squ, glass);
                // marcador lateral na cor da seção, com brilho difuso na mesma cor
                float bh2 = sel.height() * 0.42f;
                RectF pont = new RectF(sel.left + 6 * dp, sel.centerY() - bh2 / 2f,
                        sel.left + 9 * dp, sel.centerY() + bh2 / 2f);
                Paint pontGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
                pontGlow.setColor(alfaFixo(secaoAberta.cor1, 0.7f));
                pontGlow.setMaskFilter(new BlurMaskFilter(6 * dp, BlurMaskFilter.Blur.NORMAL));
                c.drawRoundRect(pont, 2 * dp, 2 * dp, pontGlow);
                Paint pontMain = new Paint(Paint.ANTI_ALIAS_FLAG);
                pontMain.setShader(new android.graphics.LinearGradient(0, pont.top, 0, pont.bottom,
                        secaoAberta.cor1, secaoAberta.cor2, Shader.TileMode.CLAMP));
                c.drawRoundRect(pont, 2 * dp, 2 * dp, pontMain);
            }
            int primeira = Math.max(0, (int) Math.floor(topoF));
            // ceil(topoF) + tMax includes the partly shown row at the bottom while scrolling.
            int ultima = Math.min(itens.size() - 1, (int) Math.ceil(topoF) + tMax);
            // One entry is added to linhas for every item, even off-screen ones, so linhas.get(i)
            // always matches itens.get(i) for touch lookup.
            for (int i = 0; i < itens.size(); i++) {
                if (i < primeira || i > ultima) { linhas.add(new RectF()); continue; }
                RectF r = new RectF(x0, ly + (i - topoF) * linhaH, x0 + cw, ly + (i - topoF + 1) * linhaH);
                // The 1 px tolerance keeps rows that merely touch the list edge from getting a
                // touch area.
                boolean foraV = r.top >= ly + lh - 1 || r.bottom <= ly + 1;
                // áreas de toque só das linhas visíveis; as de fora ficam vazias
                linhas.add(foraV ? new RectF() : r);
                String cod = itens.get(i)[1];
                // Codes starting with "x:" and "#nada" count as unavailable and are dimmed below.
                int riscaci = cod.startsWith("x:") || cod.equals("#nada") ? 1 : 0;
                String titulo = itens.get(i)[0];
                // a linha desliza conforme a proximidade da seleção (em linhas)
                float near = Math.max(0f, 1f - Math.abs(i - selF));
                c.save();
                c.translate(6 * dp * near, 0);
                linhaLista(c, r, false, i == itens.size() - 1, titulo, itens.get(i)[2],
                        cod.equals(ativo) ? Tr.t("Em uso") : null, 0xFF0A84FF, cod.startsWith("#") && !cod.equals("#auto") && !cod.equals("#nada"));
                c.restore();
                // escurece as opções indisponíveis
                if (riscaci != 0) {
                    Paint escuro = new Paint();
                    escuro.setColor(0x66000000);
                    c.drawRect(r.left + 4 * dp, r.top + 3 * dp, r.right - 4 * dp, r.bottom - 3 * dp, escuro);
                }
            }
            // The clip must be popped before the layer, since it was saved after it.
            c.restore(); // clip
            // restoreToCount also pops the extra save made before the slide translate, so both are
            // undone together.
            if (sav >= 0) c.restoreToCount(sav);
            // mensagem de verificação no rodapé da folha
            if (sabendo) {
                Paint nt = Estilo.texto(dp, 5, 0xFFFF9F0A);
                c.drawText(Tr.t("Verificando os drivers…"),
                        folhaR.left + 28 * dp, folhaR.bottom - 12 * dp, nt);
            }
            dicas(c, w, h, Tr.t("Selecionar"));
        }

    }
}
