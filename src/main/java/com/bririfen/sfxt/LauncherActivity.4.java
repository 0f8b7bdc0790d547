package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Locale;

public final class LauncherActivity extends Activity {
    private static final class Tela extends View {
        /**
         * Indexed by jogo in destaque(); with a single entry, jogo must stay 0 or the lookup
         * throws.
         */
        private static final String[] META = {
                Tr.t("Capcom  \u00b7  2012  \u00b7  PS Vita")
        };
        /** Seleção na barra; -1 quando nenhuma. */
        private int barraSel;
        private final LauncherActivity act;
        private final float dp;
        private final List<String[]> itens;
        private Estilo.Vidro vidroReal;
        private final RectF folhaR;
        private int topo;
        private boolean drivers;
        private boolean trofeus;
        private boolean idiomas;
        private boolean telaOp;
        private boolean apoio;
        private boolean mods;
        private boolean instalar;
        /**
         * Volatile so the drawing code sees changes written on another thread without locking.
         */
        private volatile boolean autoRodando;
        private volatile boolean rodandoInst;
        private volatile String etapaAtu;
        private boolean usandoControle;
        private boolean pularLista;
        private boolean listaLivre;
        private File raiz;
        private Bitmap logo;
        private Bitmap sombraLogo;
        private boolean acesso;
        private String falta;
        private int escolhido;
        private final RectF dicaX = new RectF();
        private final RectF dicaO = new RectF();
        private int foco;
        private int jogo;
        private final RectF[] alvo;
        private final float[] focoAnim;
        private final float[] apertoAnim;
        private float aberturaT;
        private float apagarAte;
        private final float[] seloSobe;
        private final float[] seloVel;
        private final float[] seloAperto;
        private float entradaD;
        private float trocaD;
        private DriverCatalog.Secao secaoGpu;
        private DriverCatalog.Secao secaoAberta;

        /** Cartão do jogo: linha de estado, logo, gênero, botão principal e botões de vidro. */
        private void destaque(Canvas canvas, Paint paint, int w, int h) {
            float margem = margem();
            float alturaBotao = 50f * dp;
            float yBotao = h - dp * 58f - alturaBotao;
            String linha = META[jogo];
            int corLinha = 0xFFFF9F0A;
            // Priority: missing file access beats missing files. While the installer runs and has
            // reported a step, that step replaces the missing-files message.
            if (!acesso) {
                linha = Tr.t("O jogo l\u00ea a pasta do PC no armazenamento do celular: permita o acesso aos arquivos");
            } else if (falta != null) {
                linha = rodandoInst && etapaAtu != null ? etapaAtu
                        : Tr.t("Jogo n\u00e3o instalado: o instalador usa o seu PKG e o work.bin  \u00b7  falta: ")
                        + falta + "  \u00b7  " + raiz.getPath();
            } else {
                // Only the ready state drops the orange warning colour.
                corLinha = 0xB3EBEBF5;
            }
            Paint pLinha = Estilo.texto(dp, 4, corLinha);
            pLinha.setShadowLayer(dp * 6f, 0f, dp * 1f, 0xAA000000);
            float yLinha = yBotao - dp * 18f;
            float largura = w;
            canvas.drawText(cortar(linha, pLinha, largura - margem * 2f), margem, yLinha, pLinha);
            float yTopo = yLinha - pLinha.getTextSize() - 14f * dp;
            float yGenero;
            if (logo != null) {
                float larguraLogo = largura * 0.28f;
                // Keeps the logo's aspect ratio at 28% of the view width. For example, a 400×100
                // logo on a 1000 px view draws 280×70.
                float alturaLogo = logo.getHeight() * larguraLogo / logo.getWidth();
                float yLogo = yTopo - alturaLogo;
                if (sombraLogo != null) {
                    // Flag 2 is FILTER_BITMAP_FLAG, which smooths the shadow bitmap when it is
                    // scaled into the target rect.
                    Paint pSombra = new Paint(2);
                    pSombra.setColor(0xB3000000);
                    // The shadow is the same size as the logo, shifted 2dp right and 4dp down, and
                    // is drawn first so the logo covers it.
                    canvas.drawBitmap(sombraLogo, null,
                            new RectF(margem + dp * 2f, yLogo + dp * 4f, margem + dp * 2f + larguraLogo,
                                    dp * 4f + yLogo + alturaLogo), pSombra);
                }
                canvas.drawBitmap(logo, null, new RectF(margem, yLogo, larguraLogo + margem, alturaLogo + yLogo),
                        paint);
                yGenero = yLogo - dp * 10f;
            } else {
                // sem logo: o nome do jogo em texto
                Paint pTitulo = Estilo.texto(dp, 0, 0xFFFFFFFF);
                pTitulo.setShadowLayer(dp * 8f, 0f, dp * 2f, 0xAA000000);
                canvas.drawText("Street Fighter X Tekken", margem, yTopo, pTitulo);
                yGenero = yTopo - (pTitulo.getTextSize() + dp * 8f);
            }
            Paint pGenero = Estilo.texto(dp, 6, 0xB3EBEBF5);
            pGenero.setShadowLayer(dp * 6f, 0f, dp * 1f, 0xAA000000);
            canvas.drawText(Tr.t("Luta  \u00b7  1 a 2 jogadores  \u00b7  On-line").toUpperCase(Locale.ROOT), margem,
                    yGenero, pGenero);
            boolean jogar = acesso && falta == null;
            String rotulo = Tr.t(!acesso ? "Permitir acesso" : falta != null ? "Instalar o jogo" : "Jogar");
            Paint pRotulo = Estilo.texto(dp, 7, 0xFF1C1C1E);
            // The play icon adds 26dp and the padding adds 56dp, with a 150dp floor. For example,
            // a 60dp label with the icon needs 142dp and gets 150dp.
            float larguraBotao = Math.max(dp * 150f,
                    pRotulo.measureText(rotulo) + (jogar ? 26f * dp : 0f) + dp * 56f);
            RectF rBotao = new RectF(margem, yBotao, larguraBotao + margem, yBotao + alturaBotao);
            // Slot 8 is the main button's hit area; voltar() returns focus to 8 after the install
            // panel.
            alvo[8].set(rBotao);
            // Focus grows the button by up to 4% and pressing shrinks it by up to 4%. Both at full
            // strength leave it at scale 1.
            float escala = focoAnim[8] * 0.04f + 1f - apertoAnim[8] * 0.04f;
            canvas.save();
            canvas.scale(escala, escala, rBotao.centerX(), rBotao.centerY());
            // False only when access is granted but the game files are missing.
            botaoBranco(canvas, rBotao, jogar || !acesso, focoAnim[8]);
            // Width of icon plus label. The icon takes 24dp before the text, and the pair is
            // centred as a block.
            float conteudo = (jogar ? dp * 24f : 0f) + pRotulo.measureText(rotulo);
            float xConteudo = rBotao.centerX() - conteudo / 2f;
            if (jogar) {
                // triângulo de "play" antes do rótulo
                Paint pPlay = new Paint(1);
                pPlay.setColor(0xFF1C1C1E);
                pPlay.setStrokeJoin(Paint.Join.ROUND);
                pPlay.setStyle(Paint.Style.FILL_AND_STROKE);
                pPlay.setStrokeWidth(dp * 2.2f);
                Path play = new Path();
                float cy = rBotao.centerY();
                play.moveTo(xConteudo + dp * 1.5f, cy - dp * 7f);
                play.lineTo(1.5f * dp + xConteudo, dp * 7f + cy);
                play.lineTo(dp * 13f + xConteudo, cy);
                play.close();
                canvas.drawPath(play, pPlay);
            }
            canvas.drawText(rotulo, xConteudo + (jogar ? dp * 24f : 0f),
                    rBotao.centerY() + pRotulo.getTextSize() * 0.36f, pRotulo);
            canvas.restore();
            // Glass buttons chain left to right, each starting after the previous right edge: 12dp
            // after the main button, then 10dp gaps.
            float x = botaoVidro(canvas, rBotao.right + dp * 12f, yBotao, alturaBotao, 9,
                    Tr.t("Controles na tela"), 0);
            x = botaoVidro(canvas, x + dp * 10f, yBotao, alturaBotao, 12, Tr.t("Importar driver"), 1);
            botaoVidro(canvas, x + dp * 10f, yBotao, alturaBotao, 10, Tr.t("Apoie o projeto"), 2);
        }

        /** Botão em cápsula de vidro com ícone e rótulo; retorna a borda direita. */
        private float botaoVidro(Canvas canvas, float x, float y, float altura, int indice, String rotulo,
                                 int icone) {
            Paint p = Estilo.texto(dp, 7, 0xFFF5F5F7);
            float tw = p.measureText(rotulo);
            // 26dp of left inset to the icon, 16dp from icon to text, and the remainder as right
            // padding.
            RectF r = new RectF(x, y, tw + 40f * dp + dp * 26f + x, y + altura);
            alvo[indice].set(r);
            float escala = focoAnim[indice] * 0.04f + 1f - apertoAnim[indice] * 0.04f;
            canvas.save();
            canvas.scale(escala, escala, r.centerX(), r.centerY());
            float raio = altura / 2f;
            Estilo.sombra(canvas, r, raio, dp, 0.3f);
            // Pressing lowers the panel strength from 0.36 to 0.24 at full press.
            vidroReal.painel(canvas, Estilo.capsula(r), r, 0.36f - apertoAnim[indice] * 0.12f,
                    focoAnim[indice] > 0.5f);
            float xIcone = r.left + dp * 26f;
            float cy = r.centerY();
            // Icon 2 is the heart; every other value goes to iconeBotao, where 0 is the controller
            // and anything else is the download tray.
            if (icone == 2) {
                coracao(canvas, xIcone, cy, dp * 0.85f);
            } else {
                iconeBotao(canvas, xIcone, cy, icone);
            }
            canvas.drawText(rotulo, xIcone + dp * 16f, r.centerY() + p.getTextSize() * 0.36f, p);
            aro(canvas, r, raio, focoAnim[indice], true);
            canvas.restore();
            return r.right;
        }

        /** Barra de dicas no canto inferior direito: ação (X) e voltar (O). */
        private void dicas(Canvas canvas, int w, int h, String acao) {
            Paint p = Estilo.texto(dp, 5, 0xFFF5F5F7);
            float larguraAcao = 20f * dp + dp * 22f + p.measureText(acao);
            float larguraTotal = larguraAcao + dp * 18f + dp * 22f + p.measureText(Tr.t("Voltar"));
            float altura = 34f * dp;
            float y = h - dp * 22f - altura;
            float direita = w - margem();
            // The capsule grows leftwards from the right margin, so only its right edge is fixed.
            RectF r = new RectF(direita - (larguraTotal + 16f * dp), y, direita, altura + y);
            vidroReal.painel(canvas, Estilo.capsula(r), r, 0.42f, false);
            float cy = r.centerY();
            // Drawn right to left: "Voltar" first, then the action hint 18dp left of the back
            // icon.
            float inicioVoltar = dica(canvas, r.right - dp * 14f, cy, false, Tr.t("Voltar"));
            // Hit areas reach 6dp above and below the capsule. The X and O areas are split 1dp
            // apart at the back icon's left edge.
            dicaO.set(inicioVoltar - dp * 8f, r.top - dp * 6f, r.right, r.bottom + dp * 6f);
            dica(canvas, inicioVoltar - dp * 18f, cy, true, acao);
            dicaX.set(r.left, r.top - dp * 6f, inicioVoltar - dp * 9f, r.bottom + dp * 6f);
        }

        private boolean tocarDica(float x, float y) {
            // Until dicas() has run both rects are empty, and an empty RectF contains no point, so
            // taps fall through.
            if (dicaO.contains(x, y)) {
                // With no panel to close, back goes to the system handler.
                if (!voltar()) {
                    act.voltarDoSistema();
                }
                return true;
            }
            if (!dicaX.contains(x, y)) {
                return false;
            }
            // tocar na dica X equivale a apertar o botão A
            onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
            return true;
        }

        private void abrirDrivers() {
            drivers = true;
            entradaD = 0f;
            pularLista = true;
            barraSel = -1;
            apagarAte = -1f;
            trocaD = 1f;
            for (int i = 0; i < 4; i++) {
                seloSobe[i] = 0f;
                seloVel[i] = 0f;
                seloAperto[i] = 0f;
            }
            secaoAberta = null;
            // Touch users get a freely scrolling list; controller users don't.
            listaLivre = !usandoControle;
            topo = 0;
            // Points one past the current item list before it is rebuilt.
            escolhido = itens.size();
            montarDrivers();
            // seção desatualizada: consulta de novo e remonta a lista
            if (secaoAberta != DriverCatalog.Secao.POWERVR && DriverCatalog.velha(act, secaoAberta)
                    && (!autoRodando || secaoAberta != secaoGpu)) {
                consultar(secaoAberta);
                montarDrivers();
            }
            invalidate();
        }

        private boolean painel() {
            return drivers || trofeus || idiomas || telaOp
                    || apoio || mods || instalar || aberturaT >= 0f;
        }
        /**
         * Fecha o painel aberto (folha ou abertura) em vez de sair do app.
         * Devolve true se havia algo aberto para fechar.
         */
        boolean voltar() {
            // The opening animation is checked before panels, so back first skips the opening.
            if (aberturaT >= 0f) {
                pularAbertura();
                return true;
            }
            if (!painel()) {
                return false;
            }
            // volta o foco ao botão que abriu o painel
            foco = drivers ? 7 : trofeus ? 3 : telaOp ? 5
                    : apoio ? 10
                    : mods ? 13 : instalar ? 8 : 4;
            instalar = false;
            mods = false;
            apoio = false;
            telaOp = false;
            idiomas = false;
            trofeus = false;
            drivers = false;
            // Uptime, not wall clock, so changing the system time cannot stretch or cut the 500 ms
            // window.
            fechouEm = SystemClock.uptimeMillis();
            invalidate();
            return true;
        }
        /** True nos 500 ms seguintes ao fechamento de um painel. */
        private long fechouEm;
        boolean acabouDeFechar() {
            return SystemClock.uptimeMillis() - fechouEm < 500;
        }
        /** Folha de vidro sobre uma cortina que escurece a tela inteira.
         *  Ocupa a largura toda ou 64% dela, entre 420 e 640 dp. Desenha o
         *  título e o subtítulo no topo e retorna o y onde o conteúdo começa. */
        private float folha(Canvas canvas, int w, int h, boolean direita,
                            String titulo, String sub) {
            float fora = 16 * dp;
            // A side sheet's width is 64% of the view, clamped to 420–640dp, and never past w
            // minus 16dp. For example, with dp=2 and w=1000: min(1280, 640)=640, raised to 840, so
            // the right edge is 872.
            float fim = direita ? w - fora
                    : Math.min(w - fora, Math.max(Math.min(640f * dp, w * 0.64f),
                            420f * dp) + fora);
            folhaR.set(fora, fora, fim, h - fora);
            // cortina escura sobre toda a tela
            Paint disco = new Paint();
            disco.setColor(0x59000000);
            // The curtain is drawn before the sheet so the sheet stays undimmed.
            canvas.drawRect(0, 0, w, h, disco);
            RectF r = folhaR;
            float raio = 26 * dp;
            Estilo.sombra(canvas, r, raio, dp, 0.45f);
            vidroReal.painel(canvas, Estilo.squircle(folhaR, raio),
                    folhaR, 0.52f, false);
            float x = folhaR.left + 28 * dp;
            float y = folhaR.top + 24 * dp;
            Paint tp = Estilo.texto(dp, 0, 0xFFF5F5F7);
            // The baseline sits 0.8 × text size below y, so the title's top lines up with y.
            canvas.drawText(titulo, x, y + tp.getTextSize() * 0.8f, tp);
            y += tp.getTextSize() + 4 * dp;
            if (sub != null && !sub.isEmpty()) {
                Paint sp = Estilo.texto(dp, 4, 0xB3EBEBF5);
                // Leaves the 28dp inset on both sides.
                canvas.drawText(cortar(sub, sp, folhaR.width() - 56 * dp),
                        x, y + sp.getTextSize(), sp);
                y += sp.getTextSize() + 6 * dp;
            }
            return y + 14 * dp;
        }
        /** Fundo arredondado de um grupo de linhas da lista. */
        private void grupo(Canvas canvas, float x, float y, float w, float h) {
            // An empty group draws nothing.
            if (h <= 0) {
                return;
            }
            Paint pe = new Paint(1);
            pe.setColor(0x14FFFFFF);
            canvas.drawPath(Estilo.squircle(new RectF(x, y, x + w, y + h), 14 * dp), pe);
        }
        private Paint texto(float tamanho, boolean bold, int cor) {
            // 1 | 128 is ANTI_ALIAS_FLAG plus SUBPIXEL_TEXT_FLAG.
            Paint p = new Paint(1 | 128);
            p.setTypeface(bold ? Estilo.semi : Estilo.regular);
            // tamanho is in dp and is converted to pixels here.
            p.setTextSize(tamanho * dp);
            // tracking levemente negativo a partir de 16
            p.setLetterSpacing(tamanho >= 16 ? -0.01f : 0);
            p.setColor(cor);
            return p;
        }
        /** Desenha uma dica alinhada à direita em rEnd; retorna a borda esquerda do ícone. */
        private float dica(Canvas canvas, float rEnd, float cy, boolean x, String r) {
            Paint p = Estilo.texto(dp, 5, 0xFFF5F5F7);
            float tw = p.measureText(r);
            canvas.drawText(r, rEnd - tw, cy + p.getTextSize() * 0.36f, p);
            // The icon centre sits 14dp left of the text start; the return value is that circle's
            // left edge (centre minus 9dp).
            float cxC = rEnd - tw - 14f * dp;
            float raio = 9f * dp;
            // círculo translúcido (sem blur)
            Paint c = new Paint(1);
            c.setColor(0x38FFFFFF);
            canvas.drawCircle(cxC, cy, raio, c);
            Paint ic = new Paint(1);
            ic.setStyle(Paint.Style.STROKE);
            ic.setStrokeWidth(1.5f * dp);
            ic.setStrokeCap(Paint.Cap.ROUND);
            ic.setColor(0xFFF5F5F7);
            float e = 3.2f * dp;
            // x=true draws a cross (action); otherwise a ring (back).
            if (x) {
                canvas.drawLine(cxC - e, cy - e, cxC + e, cy + e, ic);
                canvas.drawLine(cxC + e, cy - e, cxC - e, cy + e, ic);
            } else {
                canvas.drawCircle(cxC, cy, e + 0.5f * dp, ic);
            }
            return cxC - raio;
        }
        private void iconeBotao(Canvas canvas, float cx, float cy, int tipo) {
            Paint ic = new Paint(1);
            ic.setStyle(Paint.Style.STROKE);
            ic.setStrokeWidth(1.7f * dp);
            ic.setStrokeCap(Paint.Cap.ROUND);
            ic.setStrokeJoin(Paint.Join.ROUND);
            ic.setColor(0xFFF5F5F7);
            float k = dp;
            if (tipo == 0) {
                // controle: corpo arredondado, direcional à esquerda e dois botões à direita
                float w = 10f * k;
                float h = 13f * k;
                canvas.drawRoundRect(new RectF(cx - w, cy - h / 2f,
                        cx + w, cy + h / 2f), h / 2f, h / 2f, ic);
                // traço horizontal do direcional
                canvas.drawLine(cx - h / 2f, cy, cx - 2.5f * k, cy, ic);
                // traço vertical do direcional
                canvas.drawLine(cx - 4.5f * k, cy - 2f * k,
                        cx - 4.5f * k, cy + 2f * k, ic);
                // os dois botões
                Paint tinta = new Paint(1);
                tinta.setColor(0xFFF5F5F7);
                canvas.drawCircle(cx + 4.5f * k, cy - 1.5f * k, 1.2f * k, tinta);
                canvas.drawCircle(cx + 6.8f * k, cy + 1.2f * k, 1.2f * k, tinta);
            } else {
                // bandeja com a seta de baixar (importar)
                float s = 8f * k;
                canvas.drawLine(cx, cy - s, cx, cy + 2.5f * k, ic);
                canvas.drawLine(cx - 4f * k, cy - 1.5f * k, cx, cy + 2.5f * k, ic);
                canvas.drawLine(cx + 4f * k, cy - 1.5f * k, cx, cy + 2.5f * k, ic);
                Path p = new Path();
                p.moveTo(cx - s, cy + 2f * k);
                p.lineTo(cx - s, cy + 7f * k);
                p.lineTo(cx + s, cy + 7f * k);
                p.lineTo(cx + s, cy + 2f * k);
                canvas.drawPath(p, ic);
            }
        }
        /** Coração centrado em (cx, cy), na escala e. */
        private void coracao(Canvas canvas, float cx, float cy, float e) {
            Path p = new Path();
            p.moveTo(cx, cy + 7 * e);
            p.cubicTo(cx - 12 * e, cy - 1 * e, cx - 6.5f * e, cy - 10.5f * e,
                    cx, cy - 4.2f * e);
            p.cubicTo(cx + 6.5f * e, cy - 10.5f * e, cx + 12 * e, cy - 1 * e,
                    cx, cy + 7 * e);
            p.close();
            // vermelho com volume: topo claro, base mais escura
            Paint c = new Paint(1);
            // The gradient runs from slightly above the top lobes to the tip and clamps beyond
            // that range.
            c.setShader(new LinearGradient(0, cy - 8 * e, 0, cy + 7 * e,
                    0xFFFF7A8C, 0xFFE0304B, Shader.TileMode.CLAMP));
            c.setShadowLayer(3 * dp, 0, dp, 0x66000000);
            canvas.drawPath(p, c);
        }
        /** Anel branco em volta do elemento focado. */
        private void anel(Canvas canvas, RectF r, boolean focoAlvo) {
            if (!focoAlvo) {
                return;
            }
            Paint a = new Paint(1);
            a.setStyle(Paint.Style.STROKE);
            a.setStrokeWidth(2 * dp);
            a.setColor(0xFFFFFFFF);
            // The ring sits 4dp outside r, and its corner radius of half the height makes it a
            // pill.
            float g = 4 * dp;
            RectF borda = new RectF(r.left - g, r.top - g,
                    r.right + g, r.bottom + g);
            canvas.drawRoundRect(borda, borda.height() / 2f,
                    borda.height() / 2f, a);
        }
    }
}
