package com.bririfen.sfxt;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;

public final class LauncherActivity extends Activity {

    /**
     * Draws the launcher menu and its panels and routes touches. The boolean flags pick which
     * panel is open, and touch handling checks them in a fixed order.
     */
    private static final class Tela extends View {

        /** Nomes dos jogos: os primeiros alvos do menu são os deles. */
        private static final String[] NOMES = {"Street Fighter X Tekken"};
        /** Ordem de foco dos alvos da fileira de cima. */
        private static final int[] ALTO = {0, 11, 3, 13, 4, 5, 6, 7, 14};
        /** Ordem de foco dos alvos da fileira de baixo. */
        private static final int[] BAIXO = {8, 9, 12, 10};
        private int aba;
        private boolean apoio;
        private boolean arrastandoD;
        private boolean arrastandoM;
        private boolean arrastandoT;
        private boolean confirmarZerar;
        private boolean drivers;
        private int escolhido;
        private boolean idiomas;
        private boolean instalar;
        private int linhaT;
        private boolean listaLivre;
        private float maxRolagemM;
        private float maxRolagemT;
        private boolean mods;
        private float rolagemM;
        private float rolagemM0;
        private float rolagemT;
        private float rolagemT0;
        private boolean telaOp;
        private int topo;
        private int topoD0;
        private float topoF;
        private float toqueX0;
        private float toqueY0;
        private boolean trofeus;
        private boolean usandoControle;
        private int foco;
        private int jogo;
        private final ValueAnimator relogio;
        private final RectF[] alvo;
        private int apertado;
        private final RectF[] cartaoApoio;
        private float aberturaT;
        private final List<RectF> linhasA;
        private List<Trofeus.Conjunto> conjuntos;
        private final List<RectF> abas;
        private final List<RectF> linhasT;
        private final List<String[]> itens;
        private final List<RectF> linhas;
        private int visD;
        private final RectF[] selos;
        private final List<RectF> linhasN;
        private final RectF folhaR;
        private final RectF zerarR;
        private final RectF areaT;
        private final List<RectF> linhasM;
        private boolean seguirM;
        private final RectF areaM;
        private final List<RectF> linhasI;
        private final RectF[] barraR;
        private int barraSel;
        private int barraApertada;
        private int seloApertado;
        private final LauncherActivity act;
        private final float dp;
        private Bitmap qr;

        private void botaoFaceVita(Canvas canvas, float cx, float cy, float r, int forma, int cor,
                                   float foco, float afundado) {
            // Focus and press light the halo and sign the same way, whichever is stronger. With
            // foco 0.3 and afundado 0.8, ativo is 0.8.
            float ativo = Math.max(foco, afundado);
            // A full press shrinks the button by 12%, so afundado 1 gives a radius of 0.88·r.
            float rr = r * (1f - 0.12f * afundado);      // afunda ao acionar
            if (ativo > 0f) {                             // halo da borda de foco
                Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The halo reaches 2.6 times the radius and fades from 0.75·ativo alpha at the
                // centre to transparent at its rim.
                halo.setShader(new RadialGradient(cx, cy, rr * 2.6f, comAlfa(cor, 0.75f * ativo),
                        comAlfa(cor, 0f), Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, rr * 2.6f, halo);
            }

            Paint esfera = new Paint(Paint.ANTI_ALIAS_FLAG);     // gradiente fixo p/ esquerda-cima
            // The highlight centre is fixed up and to the left of the button, so the light
            // direction never follows focus.
            esfera.setShader(new RadialGradient(cx - rr * 0.3f, cy - rr * 0.35f, rr * 1.5f,
                    0xFF3C414A, 0xFF101216, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, rr, esfera);

            Paint sinal = new Paint(Paint.ANTI_ALIAS_FLAG);
            sinal.setStyle(Paint.Style.STROKE);
            // The stroke is at least 1 px, so very small buttons still show their sign.
            sinal.setStrokeWidth(Math.max(1f, rr * 0.16f));
            sinal.setStrokeCap(Paint.Cap.ROUND);
            sinal.setStrokeJoin(Paint.Join.ROUND);
            int cheio = comAlfa(cor, 0.55f + 0.45f * ativo);   // apaga sem o foco
            // Up to ativo 0.5 the sign keeps the button colour at alpha 0.55 to 0.775. Above that
            // it turns white with alpha ativo, so 0.6 gives white at 0.6.
            sinal.setColor(ativo > 0.5f ? comAlfa(0xFFFFFFFF, ativo) : cheio);  // ofusca ao apertar

            float s = rr * 0.5f;
            // forma 0 is the triangle, 1 the circle and 2 the X. Any other value draws the square.
            switch (forma) {
                case 0:                                   // △
                    Path t = new Path();
                    t.moveTo(cx, cy - s); t.lineTo(cx + s * 0.95f, cy + s * 0.7f);
                    t.lineTo(cx - s * 0.95f, cy + s * 0.7f); t.close();
                    canvas.drawPath(t, sinal);
                    break;
                case 2:                                   // X
                    float k = s * 0.72f;
                    canvas.drawLine(cx - k, cy - k, cx + k, cy + k, sinal);
                    canvas.drawLine(cx + k, cy - k, cx - k, cy + k, sinal);
                    break;
                case 1:                                   // ○
                    canvas.drawCircle(cx, cy, s * 0.82f, sinal);
                    break;
                default:                                  // □
                    float q = s * 0.68f;
                    canvas.drawRect(cx - q, cy - q, cx + q, cy + q, sinal);
                    break;
            }
        }

        private void telaApoio(Canvas canvas, int w, int h){
            float y = folha(canvas, w, h, true, Tr.t("Apoie o projeto"),
                    Tr.t("O port é gratuito e feito por uma pessoa só. Se ele te divertiu, ajude a mantê-lo vivo."));
            float x = folhaR.left + 16 * dp;
            // QR ao lado p/ LER; cartões p/ TOCAR
            float qs = qr != null ? Math.min(folhaR.bottom - y - 70 * dp, 210 * dp) : 0;
            // The width keeps the bitmap's aspect ratio: a 200×100 bitmap at qs 210 dp gives qw
            // 420 dp.
            float qw = qr != null ? qs * qr.getWidth() / qr.getHeight() : 0;
            // Cards take the sheet width minus 16 dp of padding on each side, minus the QR and its
            // 56 dp of gap and frame, and never exceed 460 dp.
            float card = Math.min(folhaR.width() - 32 * dp - (qr != null ? qw + 56 * dp : 0),
                    460 * dp);
            // as duas portas de apoio: mesma forma, nomes explícitos
            String[][] opts = {
                    {"LivePix (Pix)", Tr.t("Pix na hora; a sua mensagem aparece na live"), "livepix.gg/seucanal"},
                    {"PayPal", Tr.t("Cartão ou saldo do PayPal, de qualquer país"), "paypal.com"}};
            int[] cores = {0xFF00C2A8, 0xFF3B82F6};
            float ch = 76 * dp;
            // The fixed count of 2 must match opts, cores and cartaoApoio.
            for (int i = 0; i < 2; i++) {
                // Cards are 76 dp tall with a 12 dp gap, so the second starts at y + 88 dp.
                RectF c = new RectF(x, y + i * (ch + 12 * dp), x + card, y + i * (ch + 12 * dp) + ch);
                // These rectangles, written while drawing, are what onTouchEvent hit-tests. A
                // touch only sees the cards where they were last drawn.
                cartaoApoio[i].set(c);
                boolean on = i == escolhido;
                Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG);
                fundo.setColor(on ? 0x29FFFFFF : 0x14FFFFFF);
                canvas.drawPath(Estilo.squircle(c, 16 * dp), fundo);
                // The ring marks the choice only in controller mode. By touch, only the brighter
                // fill shows.
                if (on && usandoControle) aro(canvas, c, 16 * dp, 1, false);
                // a "tag" colorida faz o papel de ícone
                RectF ico = new RectF(c.left + 16 * dp, c.centerY() - 20 * dp,
                        c.left + 56 * dp, c.centerY() + 20 * dp);
                Paint ip = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The gradient runs from the opaque colour down to the same colour at alpha 0xC0.
                ip.setShader(new LinearGradient(0, ico.top, 0, ico.bottom, cores[i] | 0xFF000000,
                        (cores[i] & 0x00FFFFFF) | 0xC0000000, Shader.TileMode.CLAMP));
                canvas.drawPath(Estilo.squircle(ico, 10 * dp), ip);
                Paint le = Estilo.texto(dp, 1, 0xFFFFFFFF); le.setTextAlign(Paint.Align.CENTER);
                // Shifting the baseline by 0.36 of the text size roughly centres the glyph
                // vertically.
                canvas.drawText(i == 0 ? "P" : "$", ico.centerX(), ico.centerY() + le.getTextSize() * 0.36f, le);
                // 40 dp is kept free on the right for the arrow.
                float tx = ico.right + 14 * dp, txw = c.right - 40 * dp - tx;
                canvas.drawText(opts[i][0], tx, c.top + 27 * dp, Estilo.texto(dp, 2, 0xFFF5F5F7));
                Paint oi = Estilo.texto(dp, 4, 0xB3EBEBF5);
                canvas.drawText(cortar(opts[i][1], oi, txw), tx, c.top + 46 * dp, oi);
                canvas.drawText(opts[i][2], tx, c.top + 64 * dp, Estilo.texto(dp, 5, cores[i]));
                Paint seta = new Paint(Paint.ANTI_ALIAS_FLAG);
                seta.setStyle(Paint.Style.STROKE); seta.setStrokeWidth(1.8f * dp);
                seta.setStrokeCap(Paint.Cap.ROUND); seta.setStrokeJoin(Paint.Join.ROUND);
                seta.setColor(0x75EBEBF5);
                float sx = c.right - 18 * dp, sy = c.centerY();
                Path p = new Path(); p.moveTo(sx - 5 * dp, sy - 6 * dp); p.lineTo(sx, sy);
                p.lineTo(sx - 5 * dp, sy + 6 * dp);
                canvas.drawPath(p, seta);
            }
            // o QR entra como segunda via, ao lado dos cartões
            if (qr != null) {
                // The white frame extends 10 dp around the bitmap on every side.
                float qx = x + card + 40 * dp;
                RectF quadro = new RectF(qx - 10 * dp, y - 10 * dp, qx + qw + 10 * dp, y + qs + 10 * dp);
                Estilo.sombra(canvas, quadro, 18 * dp, dp, 0.4f);
                Paint qf = new Paint(Paint.ANTI_ALIAS_FLAG); qf.setColor(0xFFFFFFFF);
                canvas.drawPath(Estilo.squircle(quadro, 18 * dp), qf);
                canvas.drawBitmap(qr, null, new RectF(qx, y, qx + qw, y + qs), new Paint(Paint.FILTER_BITMAP_FLAG));
                Paint qi = Estilo.texto(dp, 5, 0xB3EBEBF5); qi.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Tr.t("Ou leia o QR code com outro aparelho"), qx + qw / 2f,
                        quadro.bottom + 22 * dp, qi);
            }
            dicas(canvas, w, h, Tr.t("Abrir"));
        }


        private static int indice(int[] mapa, int v) {
            for (int k = 0; k < mapa.length; k++) if (mapa[k] == v) return k;
            return -1;                                    // fora do mapa
        }

        private void andar(int passo) {
            // A focus in neither row falls back to BAIXO, where indice then returns -1.
            int[] mapa = indice(ALTO, foco) >= 0 ? ALTO : BAIXO;
            int p = indice(mapa, foco);
            // Steps clamp at the row ends and never wrap.
            if (p < 0) focar(8);                          // fora das duas fileiras: volta ao início da de baixo
            else focar(mapa[Math.max(0, Math.min(mapa.length - 1, p + passo))]);
        }

        /** Corta um texto que não cabe na largura, acrescentando reticências. */
        private static String cortar(String texto, Paint p, float largura) {
            if (p.measureText(texto) <= largura) return texto;
            // Room for the ellipsis is reserved first. If nothing fits, n is 0 and only "…" is
            // returned.
            int n = p.breakText(texto, true, largura - p.measureText("…"), null);
            return texto.substring(0, Math.max(0, n)) + "…";
        }

        @Override
        protected void onAttachedToWindow() { super.onAttachedToWindow(); relogio.start(); requestFocus(); }

        @Override
        protected void onDetachedFromWindow() { relogio.cancel(); super.onDetachedFromWindow(); }

        @Override
        public boolean onTouchEvent(MotionEvent e){ usandoControle = false;
            // a moldura do alvo ao encostar, sem onda
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !painel()) {
                apertado = -1;
                // With no panel open, the last matching target wins if targets overlap.
                for (int k = 0; k < alvo.length; k++)
                    if (alvo[k].contains(e.getX(), e.getY())) apertado = k;
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                    || e.getActionMasked() == MotionEvent.ACTION_CANCEL) apertado = -1;
            // A non-negative aberturaT means the intro is playing. Every event is consumed until a
            // release skips it.
            if (aberturaT >= 0) {                        // um toque pula a abertura
                if (e.getActionMasked() == MotionEvent.ACTION_UP) pularAbertura();
                return true;
            }
            // This branch always returns, so in the support panel nothing below handles the touch.
            if (apoio && e.getActionMasked() == MotionEvent.ACTION_UP && !tocarDica(e.getX(), e.getY())) {
                for (int k = 0; k < cartaoApoio.length; k++)
                    if (cartaoApoio[k].contains(e.getX(), e.getY())) {
                        // A single tap opens the link. There is no separate confirm step.
                        escolhido = k;                          // já abre o link
                        act.abrirLink(k == 0 ? "https://livepix.gg/seucanal"
                                : "https://www.paypal.com/donate/?business=YOUR_PAYPAL_BUSINESS_ID&no_recurring=0&item_name=Street+Fighter+X+Tekken+Android");
                    }
                invalidate();
                return true;
            }
            // a lista dos drivers rola como qualquer lista: dedo que anda é drag
            if (drivers) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    toqueY0 = e.getY(); topoD0 = topo; arrastandoD = false;
                    seloApertado = -1;
                    for (int k = 0; k < selos.length; k++) if (selos[k].contains(e.getX(), e.getY())) seloApertado = k;
                    barraApertada = -1;
                    for (int k = 0; k < 3; k++) if (barraR[k].contains(e.getX(), e.getY())) barraApertada = k;
                    return true;
                }
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The finger must move 10 dp before the list scrolls, so small jitter still
                    // counts as a tap.
                    if (!arrastandoD && Math.abs(e.getY() - toqueY0) > 10 * dp) arrastandoD = true;
                    // Sliding off a badge cancels its pressed look.
                    if (seloApertado >= 0 && !selos[seloApertado].contains(e.getX(), e.getY())) seloApertado = -1;
                    if (arrastandoD) {
                        listaLivre = true;
                        // Pixels become rows through altD(). topoF keeps the fractional position,
                        // and topo is clamped to items minus visible rows: 30 items with 8 visible
                        // allow 0 to 22.
                        topo = Math.round(topoF = Math.max(0f, Math.min(Math.max(0, itens.size() - visD),
                                topoD0 - (e.getY() - toqueY0) / altD())));
                        invalidate();
                    }
                    return true;
                }
                // CANCEL and any other action clear the pressed state and end here.
                if (e.getActionMasked() != MotionEvent.ACTION_UP) {
                    seloApertado = -1; barraApertada = -1; return true;
                }
                seloApertado = -1; barraApertada = -1;
                // A release after scrolling never activates a row.
                if (arrastandoD) { arrastandoD = false; return true; }  // soltou depois de rolar: não toca
            }
            // a aba de troféus: o conteúdo rola
            if (trofeus) {
                int acao = e.getActionMasked();
                if (acao == MotionEvent.ACTION_DOWN) {
                    toqueX0 = e.getX(); toqueY0 = e.getY(); rolagemT0 = rolagemT; arrastandoT = false;
                } else if (acao == MotionEvent.ACTION_MOVE) {
                    // Scrolling starts only if the touch began inside areaT.
                    if (!arrastandoT && Math.abs(e.getY() - toqueY0) > 10 * dp
                            && areaT.contains(toqueX0, toqueY0)) arrastandoT = true;  // toque já começou na área
                    if (arrastandoT) {
                        // Moving the finger up raises rolagemT, which is clamped to
                        // 0..maxRolagemT.
                        rolagemT = Math.max(0f, Math.min(maxRolagemT, rolagemT0 - (e.getY() - toqueY0)));
                        invalidate();
                    }
                } else if (acao == MotionEvent.ACTION_UP && arrastandoT) { arrastandoT = false; return true; } // soltar depois de rolar não toca
                // Only the release goes on to the tap handling below.
                if (acao != MotionEvent.ACTION_UP) return true;
            }
            if (mods) {
                // a lista de patches rola
                int acao = e.getActionMasked();
                if (acao == MotionEvent.ACTION_DOWN) {
                    toqueX0 = e.getX(); toqueY0 = e.getY(); rolagemM0 = rolagemM; arrastandoM = false;
                } else if (acao == MotionEvent.ACTION_MOVE) {
                    if (!arrastandoM && Math.abs(e.getY() - toqueY0) > 10 * dp
                            && areaM.contains(toqueX0, toqueY0)) {
                        arrastandoM = true;              // o toque já começou na área: não é engano de borda
                        // A manual drag or a plain tap turns seguirM off.
                        seguirM = false;
                    }
                    if (arrastandoM) {
                        rolagemM = Math.max(0f, Math.min(maxRolagemM, rolagemM0 - (e.getY() - toqueY0)));
                        invalidate();                    // ao vivo: o gesto não precisa soltar p/ acontecer
                    }
                } else if (acao == MotionEvent.ACTION_UP) {
                    if (arrastandoM) {                   // se arrastou, o toque NÃO ativa o card
                        arrastandoM = false; return true;
                    }
                    seguirM = false;
                }
                if (acao != MotionEvent.ACTION_UP) return true;
            }
            if (e.getAction() != MotionEvent.ACTION_UP) return true;
            float x = e.getX(), y = e.getY();
            if (tocarDica(x, y)) return true;            // toque numa dica
            if (drivers) {
                DriverCatalog.Secao[] ss = DriverCatalog.Secao.values();
                // The bar is tested before the badges and rows, so it wins where they overlap.
                for (int s = 0; s < 3; s++) if (barraR[s].contains(x, y)) {
                    barraSel = -1; acionarBarra(s); return true; }
                // selos is indexed in Secao declaration order and needs at least that many
                // entries.
                for (int s = 0; s < ss.length; s++) if (selos[s].contains(x, y)) {
                    trocarSecao(ss[s]); return true; }
                for (int k = 0; k < linhas.size(); k++) if (linhas.get(k).contains(x, y)) {
                    escolhido = k; acionarDriver(); return true; }
                // The drivers panel swallows taps that miss everything.
                return true;
            }
            if (trofeus) {
                for (int i = 0; i < abas.size(); i++)
                    if (abas.get(i).contains(x, y)) { aba = i; linhaT = 0; rolagemT = 0; confirmarZerar = false; invalidate(); return true; }
                // Tabs past the set list have no reset button. linhaT points one past the last
                // row, which is the reset position, before zerarAba runs.
                if (aba < conjuntos.size() && zerarR.contains(x, y)) {
                    linhaT = conjuntos.get(aba).lista.size();
                    zerarAba(); invalidate(); return true;
                }
                // Rows are matched only inside areaT, so rows scrolled out of view catch no taps.
                if (areaT.contains(x, y))
                    for (int k = 0; k < linhasT.size(); k++)
                        if (linhasT.get(k).contains(x, y)) {
                            linhaT = k; confirmarZerar = false; invalidate(); return true;
                        }
                return true;
            }
            if (telaOp) {
                for (int k = 0; k < linhasA.size(); k++) if (linhasA.get(k).contains(x, y)) {
                    escolhido = k; escolherProporcao(); return true; }
                return true;
            }
            if (instalar) {
                for (int k = 0; k < linhasN.size(); k++) if (linhasN.get(k).contains(x, y)) {
                    escolhido = k; escolherInstalar(); return true; }
                return true;
            }
            if (idiomas) {
                for (int k = 0; k < linhasI.size(); k++) if (linhasI.get(k).contains(x, y)) {
                    escolhido = k; escolherIdioma(); return true; }
                return true;
            }
            if (mods) {
                if (areaM.contains(x, y)) {
                    for (int k = 0; k < linhasM.size(); k++) if (linhasM.get(k).contains(x, y)) {
                        escolhido = k; escolherMod(); return true; }
                }
                return true;                             // o vidro não deixa o toque passar
            }
            // A non-game target or the current game acts at once. Another game's target only takes
            // focus on the first tap.
            for (int k = 0; k < alvo.length; k++) if (alvo[k].contains(x, y)) {
                if (k >= NOMES.length || k == jogo) { foco = k; acionar(k); }
                else focar(k);
                return true;
            }
            return true;
        }
    }
}
