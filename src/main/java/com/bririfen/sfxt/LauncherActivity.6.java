package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose screens are drawn by the custom view Tela.
 */
public final class LauncherActivity extends Activity {

    /* ====================  a tela  ==================== */

    private static final class Tela extends View {
        private final RectF folhaR;
        private final LauncherActivity act;
        private final float dp;
        private float t;

        // menu principal
        private int escolhido;

        // mods
        private File raiz;
        private List<Mods.Mod> listaMods;
        private final List<RectF> linhasM;
        /** sim: a rolagem acompanha o item escolhido. */
        private boolean seguirM;
        private float rolagemM;
        private float maxRolagemM;
        private final RectF areaM;

        /** Tempo da animação de entrada do aviso. */
        private float avisoT;

        // idioma: lista rolável como a de mods, só com os rótulos traduzidos.
        private final List<RectF> linhasI;

        /** true quando o pack de mods já está instalado. */
        private boolean packPronto;
        /** true enquanto o pack baixa em segundo plano. */
        private volatile boolean baixandoExtra;
        /** linha de progresso mostrada na própria linha do item durante a baixada. */
        private volatile String etapaAtu;

        /**
         * Greedy word wrap on single spaces. A word wider than the limit still gets its own line,
         * because the first word of a line is always accepted. Empty text yields an empty list.
         */
        private static List<String> quebrarTexto(String texto, Paint paint, float larguraMaxima) {
            List<String> linhas = new ArrayList<>();
            StringBuilder atual = new StringBuilder();
            for (String palavra : texto.split(" ")) {
                String novo = atual.length() == 0 ? palavra : atual + " " + palavra;
                if (paint.measureText(novo) <= larguraMaxima || atual.length() == 0) {
                    atual.setLength(0);
                    atual.append(novo);
                } else {
                    linhas.add(atual.toString());
                    atual.setLength(0);
                    atual.append(palavra);
                }
            }
            if (atual.length() > 0) {
                linhas.add(atual.toString());
            }
            return linhas;
        }

        private void blocoAviso(Canvas c, int w, int h) {
            float centroCaixa = folhaR.right + 26f * dp;
            float direita = w - margem() - 6f * dp;
            float larguraDisponivel = direita - centroCaixa;
            float largura = Math.min(300f * dp, larguraDisponivel);
            // No room beside the sheet: the note is skipped entirely.
            if (largura < 150f * dp) return;

            // Centres the box in the free space right of the sheet.
            float cx = centroCaixa + (larguraDisponivel - largura) / 2f;
            float topo = folhaR.top + 30f * dp;
            float largMax = largura - 30f * dp;
            // Keeps the bottom 22 + 34 + 20 = 76dp free of the note.
            float inferior = h - 22f * dp - 34f * dp - 20f * dp;
            Paint corpo = Estilo.texto(dp, 4, 0xFF3B3631);
            float passo = 21f * dp;
            float mrg = 30f * dp;

            String titulo = Tr.t("Aviso");
            String aviso = Tr.t("Alguns mods não funcionam em roupa alternativa ou com substituição do personagem principal, isso não é um problema do port, é uma limitação do jogo. Por favor, em caso de crash, mude o modo em que o mod é carregado.");

            List<String> linhas = quebrarTexto(aviso, corpo, largMax - 18f * dp);
            float cabec = 24f * dp + 34f * dp;
            float rodape = cabec + linhas.size() * passo + 18f * dp;
            // If the note runs past the reserved bottom, shrink the body text and line step
            // together, never below 70%. The text is rewrapped because smaller glyphs fit more
            // words per line, so it may still overflow at 70%. Example: 100dp of room for 8 lines
            // × 21dp gives 0.595, which is raised to 0.70.
            if (topo + rodape > inferior) {
                float ir = Math.max(0.70f, (inferior - topo - cabec - 18f * dp) / (linhas.size() * passo));
                corpo.setTextSize(corpo.getTextSize() * ir);
                passo *= ir;
                linhas = quebrarTexto(aviso, corpo, largMax - 18f * dp);
                rodape = cabec + linhas.size() * passo + 18f * dp;
            }

            // Entrance lasts until avisoT reaches 0.7, then stays fully opaque.
            float prog = Math.min(1f, avisoT / 0.7f);
            float mola = saidaVolta(prog);
            RectF cx2 = new RectF(cx, topo, cx + largura, topo + rodape);

            // The alpha layer is only opened during the fade-in, and restoreToCount runs only when
            // it was opened. It reaches to the right screen edge because the box slides in from up
            // to 70dp to the right.
            int salvarAoApagar = -1;
            if (prog < 1f) {
                salvarAoApagar = c.saveLayerAlpha(cx2.left - 40f * dp, cx2.top - 40f * dp,
                        w, cx2.bottom + 40f * dp, (int) (prog * 255));
            }
            c.save();
            float desl = (1f - mola) * 70f * dp;
            c.translate(desl,
                    (float) Math.sin(t * 1.1f) * 2.2f * dp);
            float inclin = -2.4f + (1f - mola) * 6f + (float) Math.sin(t * 0.8f) * 0.35f;
            // Tilts around the top centre, so the ring edge stays anchored while the box swings.
            c.rotate(inclin, cx2.centerX(), cx2.top);

            Estilo.sombra(c, cx2, 6f * dp, dp, 0.55f);
            Paint fundoPapel = new Paint(Paint.ANTI_ALIAS_FLAG);
            fundoPapel.setShader(new LinearGradient(0, cx2.top, 0, cx2.bottom,
                    0xFFFFF9E6, 0xFFF4EACB, Shader.TileMode.CLAMP));
            c.drawRoundRect(cx2, 6f * dp, 6f * dp, fundoPapel);

            c.save();
            c.clipRect(cx2);
            Paint linha = new Paint(Paint.ANTI_ALIAS_FLAG);
            linha.setStrokeWidth(Math.max(1f, 0.8f * dp));
            linha.setColor(0x4D3F7FD6);
            // Rules start at the same offset the text uses, so each text baseline sits 4dp above a
            // rule.
            for (float y = cx2.top + cabec + passo * 0.32f; y < cx2.bottom - 4f * dp; y += passo) {
                c.drawLine(cx2.left, y, cx2.right, y, linha);
            }
            linha.setColor(0x8CE0464E);
            c.drawLine(cx2.left + mrg - 8f * dp, cx2.top + 20f * dp,
                    cx2.left + mrg - 8f * dp, cx2.bottom, linha);
            Paint folha = new Paint(Paint.ANTI_ALIAS_FLAG);
            folha.setShader(new LinearGradient(0, cx2.top, 0, cx2.top + 20f * dp,
                    0x14000000, 0x00000000, Shader.TileMode.CLAMP));
            c.drawRect(cx2.left, cx2.top, cx2.right, cx2.top + 20f * dp, folha);
            c.restore();

            Paint espiral = new Paint(Paint.ANTI_ALIAS_FLAG);
            espiral.setColor(0xFF2A2724);
            Paint anel = new Paint(Paint.ANTI_ALIAS_FLAG);
            anel.setStyle(Paint.Style.STROKE);
            anel.setStrokeWidth(2.2f * dp);
            anel.setStrokeCap(Paint.Cap.ROUND);
            anel.setShader(new LinearGradient(0, cx2.top - 9f * dp, 0, cx2.top + 12f * dp,
                    0xFFF2F2F5, 0xFF8C9099, Shader.TileMode.CLAMP));
            // At least 6 rings, about one per 17dp, spread between 12dp insets. qt ≥ 6 keeps the
            // divisor nonzero. Example: 300dp gives 17 rings spaced 17.25dp apart.
            int qt = Math.max(6, (int) (largura / (17f * dp)));
            float espa = (largura - 24f * dp) / (qt - 1);
            for (int i = 0; i < qt; i++) {
                float ex = cx2.left + 12f * dp + i * espa;
                float ey = cx2.top + 10f * dp;
                c.drawCircle(ex, ey, 2.6f * dp, espiral);
                c.drawArc(new RectF(ex - 3.2f * dp, ey - 12f * dp,
                                ex + 3.2f * dp, ey + 2.5f * dp),
                        180f, 200f, false, anel);
            }

            float cy = cx2.top + 24f * dp + 22f * dp;
            float ex2 = cx2.left + mrg;
            Paint tri = new Paint(Paint.ANTI_ALIAS_FLAG);
            tri.setColor(0xFFE5482F);
            Path tr = new Path();
            float lado = 15f * dp;
            tr.moveTo(ex2 + 0.58f * lado, cy - lado);
            tr.lineTo(ex2 + 1.16f * lado, cy);
            tr.lineTo(ex2, cy);
            tr.close();
            c.drawPath(tr, tri);
            Paint ex3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            ex3.setColor(0xFFFFF9E6);
            ex3.setTypeface(Estilo.titulo);
            ex3.setTextAlign(Paint.Align.CENTER);
            ex3.setTextSize(lado * 0.78f);
            c.drawText("!", ex2 + 0.58f * lado, cy - lado * 0.12f, ex3);

            Paint titulo2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            titulo2.setTypeface(Estilo.titulo);
            titulo2.setColor(0xFFC23A26);
            titulo2.setTextSize(17f * dp);
            c.drawText(titulo, ex2 + 1.16f * lado + 8f * dp, cy, titulo2);

            float yy = cx2.top + cabec + passo * 0.32f - 4f * dp;
            for (String lin : linhas) {
                yy += passo;
                c.drawText(lin, ex2, yy, corpo);
            }
            c.restore();

            if (salvarAoApagar >= 0) {
                c.restoreToCount(salvarAoApagar);
            }
        }

        /* ------------------------------------------ mods ------------------------------------------ */

        private void telaMods(Canvas c, int w, int h) {
            // semVaga counts turned-on mods that ended without a slot (vaga 0).
            int ligados = 0, semVaga = 0;
            for (Mods.Mod m : listaMods) {
                if (m.estado != 0) ligados++;
                if (m.estado != 0 && m.vaga == 0) semVaga++;
            }
            String info = listaMods.size() + Tr.t(" mods, ") + ligados + Tr.t(" ligados")
                    + (semVaga > 0 ? Tr.t("  ·  ") + semVaga + Tr.t(" sem vaga (o lutador já tem 2)") : "")
                    + Tr.t("  ·  a Original fica sempre  ·  pasta ") + "Street Fighter X Tekken/mods";
            float y0 = folha(c, w, h, false, Tr.t("Mods"), info);
            float linha = 58f * dp;
            float x = folhaR.left + 16f * dp;
            float lw = folhaR.width() - 32f * dp;
            float fundoY = folhaR.bottom - 16f * dp;
            int n = listaMods.size();
            int total = n + 3;
            areaM.set(x, y0, x + lw, fundoY);
            float altTotal = total * linha;
            float vis = fundoY - y0;
            maxRolagemM = Math.max(0, altTotal - vis);
            // While following the selection, scroll by the least amount that brings the whole
            // selected row into view. The clamp below still applies afterwards.
            if (seguirM) {
                float ey = escolhido * linha;
                if (ey < rolagemM) rolagemM = ey;
                float fim = ey + linha;
                if (fim > rolagemM + vis) rolagemM = fim - vis;
            }
            // Scroll is always clamped to [0, maxRolagemM], so a shrinking list can't leave it
            // past the end.
            rolagemM = Math.max(0, Math.min(rolagemM, maxRolagemM));
            linhasM.clear();
            c.save();
            c.clipRect(areaM);
            grupo(c, x, y0 - rolagemM, lw, altTotal);
            for (int i = 0; i < total; i++) {
                RectF r = new RectF(x, y0 + i * linha - rolagemM,
                        x + lw, y0 + (i + 1) * linha - rolagemM);
                // Off-screen rows still add an empty RectF, so linhasM always holds exactly one
                // entry per row and an index in linhasM equals the row index.
                boolean fora = r.bottom < y0 || r.top > fundoY;
                if (fora) { linhasM.add(new RectF()); continue; }
                linhasM.add(r);
                if (i == 0) {
                    linhaLista(c, r, i == escolhido, false, Tr.t("Desligar todos"),
                            ligados == 0
                                    ? Tr.t("Nenhum mod ligado: o jogo abre como o original")
                                    : Tr.t("Desliga os ") + ligados + Tr.t(" mods ligados (os arquivos ficam; dá para ligar de novo um por um)"),
                            null, 0xFFFF453A, false);
                } else if (i - 1 < listaMods.size()) {
                    Mods.Mod m = listaMods.get(i - 1);
                    String sub = (m.grupo.isEmpty() ? "" : m.grupo + "  ·  ")
                            + (m.lutadores.isEmpty() ? "" : m.lutadores + "  ·  ")
                            + Tr.t(m.estado == 1 ? "vaga automática"
                            : m.estado == 0 ? "toque para ligar" : "vaga escolhida");
                    String estado = Tr.t(m.estado == 0 ? "Desligado"
                            : m.vaga == 2 ? "Trocada"
                            : m.vaga == 3 ? "Alternativa" : "Sem vaga");
                    int cor = m.estado == 0 ? 0xFF8A8F98
                            : m.vaga == 0 ? 0xFFFF9F0A : 0xFF0A84FF;
                    linhaLista(c, r, i == escolhido, i == n + 2, m.nome, sub, estado, cor, false);
                } else if (i == n + 1) {
                    boolean jaInstalado = packPronto;
                    boolean sel = (i == escolhido);
                    String rotulo = Tr.t("Baixar o pack de mods");
                    String sub = (baixandoExtra && etapaAtu != null) ? etapaAtu
                            : (jaInstalado ? Tr.t("Já instalado (pasta mods/SFxT-Mods-Pack)") : Tr.t("Roupas prontas das releases do projeto: baixa e instala aqui"));
                    String estado = jaInstalado ? Tr.t("Instalado") : null;
                    int cor = jaInstalado ? 0xFF30D158 : 0xFF0A84FF;
                    linhaLista(c, r, sel, false, rotulo, sub, estado, cor, false);
                } else {
                    linhaLista(c, r, i == escolhido, true, Tr.t("Adicionar mod (.zip)"),
                            listaMods.isEmpty()
                                    ? Tr.t("Nenhum mod ainda: escolha o .zip do mod de PC ou copie a pasta para mods/")
                                    : Tr.t("Escolha o .zip do mod de PC (.7z: extraia no PC e copie a pasta)"),
                            null, 0xFF0A84FF, true);
                }
            }
            c.restore();
            if (maxRolagemM > 0) {
                // Thumb height is proportional to the visible fraction, with a minimum of 24dp.
                // Example: vis 300 and max scroll 600 give 300·300/900 = 100.
                float h2 = Math.max(24f * dp, vis * vis / (vis + maxRolagemM));
                float topo = y0 + (vis - h2) * rolagemM / maxRolagemM;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(0x55FFFFFF);
                RectF b = new RectF(folhaR.right - 9f * dp, topo,
                        folhaR.right - 5f * dp, topo + h2);
                c.drawRoundRect(b, 2f * dp, 2f * dp, p);
            }
            blocoAviso(c, w, h);
            dicas(c, w, h, Tr.t("Trocar vaga / desligar"));
        }

        private void desligarTodos() {
            int n = 0;
            for (Mods.Mod m : listaMods) {
                if (m.estado != 0) {
                    m.estado = 0; m.ligado = false;
                    Mods.definir(raiz, m.id, 0);
                    n++;
                }
            }
            // Slots are recomputed once after all mods are off. Changes only apply the next time
            // the game opens.
            Mods.calcularVagas(listaMods);
            Toast.makeText(act, n == 0 ? Tr.t("Nenhum mod estava ligado")
                    : n + Tr.t(" mods desligados (vale na próxima abertura do jogo)"), Toast.LENGTH_SHORT).show();
            invalidate();
        }

        private String rotuloVaga(int vaga) {
            return Tr.t(vaga == 2 ? "Trocada" : vaga == 3 ? "Alternativa" : "sem vaga");
        }

        private void escolherMod() {
            // Row mapping must match telaMods: 0 turns all off, n+1 downloads the pack, n+2 picks
            // a zip, and the rows in between are listaMods[escolhido - 1].
            if (escolhido == 0) { desligarTodos(); return; }
            if (escolhido - 1 == listaMods.size()) { baixarPackMods(); return; }
            if (escolhido - 1 > listaMods.size()) {
                act.escolherZipMod();
                return;
            }
            Mods.Mod m = listaMods.get(escolhido - 1);
            // ciclo: automática -> trocada -> alternativa -> desligado -> automática
            m.estado = m.estado == 1 ? 2
                    : m.estado == 2 ? 3
                    : m.estado == 3 ? 0 : 1;
            // Any non-zero state counts as on.
            m.ligado = m.estado != 0;
            Mods.definir(raiz, m.id, m.estado);
            // abrirVaga can turn other mods off to free a slot. It returns their names for the
            // message.
            List<String> desl = Mods.abrirVaga(raiz, listaMods, m);
            String msg = m.estado == 0 ? Tr.t("desligado")
                    : m.vaga == 0
                        ? Tr.t("sem vaga: ") + m.lutadores + Tr.t(" já tem 2 mods ligados; desligue um deles")
                        : Tr.t(m.estado == 1 ? "vaga automática: " : "vaga ") + rotuloVaga(m.vaga);
            if (!desl.isEmpty()) msg += Tr.t("; desligado para abrir a vaga: ") + String.join(", ", desl);
            // Duration 1 (LENGTH_LONG) is used when other mods were turned off, otherwise 0
            // (LENGTH_SHORT).
            Toast.makeText(act, m.nome + ": " + msg + Tr.t(" (vale na próxima abertura do jogo)"), desl.isEmpty() ? 0 : 1).show();
            invalidate();
        }

        private void telaIdiomas(Canvas c, int w, int h) {
            float y0 = folha(c, w, h, false, Tr.t("Idioma"),
                    Tr.t("O jogo usa o idioma se tiver os textos dele; os troféus também"));
            float linha = 58f * dp;
            float x = folhaR.left + 16f * dp;
            float lw = folhaR.width() - 32f * dp;
            int total = Idioma.OPCOES.length;
            // At least two rows are shown even when the sheet is very short.
            int vis = Math.max(2, (int) ((folhaR.bottom - 16f * dp - y0) / linha));
            // Scroll window keeps the selected row as the last visible one, clamped so the list
            // never scrolls past its end. Example: 10 options, 4 visible, selection 6 shows rows
            // 3..6. With fewer options than visible rows, total - vis is negative and ini becomes
            // 0.
            int ini = Math.max(0, Math.min(escolhido - vis + 1, total - vis));
            linhasI.clear();
            int atual = Idioma.atual(act);
            int ultimo = Math.min(total, ini + vis) - 1;
            // The group background covers only the visible rows.
            grupo(c, x, y0, lw, (ultimo - ini + 1) * linha);
            for (int i = 0; i < total; i++) {
                // Hidden rows get an empty RectF so linhasI stays index-aligned with
                // Idioma.OPCOES.
                if (i < ini || i > ultimo) { linhasI.add(new RectF()); continue; }
                RectF r = new RectF(x, y0 + (i - ini) * linha,
                        x + lw, y0 + (i - ini + 1) * linha);
                linhasI.add(r);
                // Each option holds: [0] the language code compared with Idioma.atual, [1] its
                // label, [2] whether trophies are translated.
                Object[] o = Idioma.OPCOES[i];
                linhaLista(c, r, i == escolhido, i == ultimo, (String) o[1],
                        Tr.t(((Boolean) o[2]) ? "Jogo e troféus" : "Jogo (os troféus ficam em inglês)"),
                        (int) o[0] == atual ? Tr.t("Em uso") : null, 0xFF0A84FF, false);
            }
            dicas(c, w, h, Tr.t("Selecionar"));
        }

        /**
         * Long side over short side, from the real display size including system bars. Example:
         * 2400×1080 gives about 2.22. max(1, …) avoids dividing by zero.
         */
        private float proporcaoDaTela() {
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return (float) Math.max(dm.widthPixels, dm.heightPixels)
                    / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        }
    }
}
