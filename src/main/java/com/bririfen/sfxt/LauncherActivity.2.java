package com.bririfen.sfxt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Random;

public final class LauncherActivity extends Activity {

    /**
     * Launcher view. NOMES, LIBS, HEROI_AX, HEROI_AY, heroi and cartao are indexed by game.
     * focoAnim and alvo are also indexed by shortcut ids up to 14, so those two arrays must be
     * longer than 14.
     */
    private static final class Tela extends View {
        private static final String[] NOMES = {"Street Fighter X Tekken"};
        private static final String[] LIBS  = {"libvt_eboot.so"};
        // Enquadramento do fundo por jogo (0 = esquerda/topo, 0.5 = centro, 1 = direita/base).
        private static final float[] HEROI_AX = {0.5f};
        private static final float[] HEROI_AY = {0.30f};
        /**
         * Built once and shared by every draw of the background art.
         */
        private static final ColorMatrixColorFilter VIVO = vivo();

        private final LauncherActivity act;
        private final float dp;
        private final Bitmap[] heroi;
        private final Bitmap[] cartao;
        private final RectF[] alvo;
        private final float[] focoAnim;
        private final float[] apertoAnim;
        private int foco;

        private Estilo.Vidro vidroReal;
        private float t;
        private float aberturaT;

        private File raiz;
        private boolean acesso, instalar, mods, telaOp, trofeus, drivers, apoio, idiomas, usandoControle;
        private volatile String estadoAtu;
        private List<Mods.Mod> listaMods;
        private boolean packPronto;
        private int escolhido;
        private String falta;
        private float rolagemM, avisoT;
        private boolean seguirM;

        private int fundo, fundoAntes, jogo;
        private float escalaArte, noFundo, noAntes, troca;
        private float choqueX, choqueY;
        private float CHOQUE_U, CHOQUE_V;
        private final Paint efeito;

        private final Random acaso;
        private final float[] brX, brY, brV, brVida, brTam;
        private boolean brasasProntas;

        // Recorta o maior quadrado possível (deslocado por ax na horizontal) e reduz para 384x384.
        private static Bitmap quadrado(Bitmap bitmap, float ax) {
            if (bitmap == null) {
                return null;
            }
            int lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, Math.round((bitmap.getWidth() - lado) * ax),
                    Math.round((bitmap.getHeight() - lado) * 0.3F), lado, lado), 384, 384, true);
        }

        private void focar(int i) {
            // Refocusing the same item skips the invalidate.
            if (i == foco) return;
            foco = i;
            // Only indices below NOMES.length are games. Shortcut ids move the focus without
            // touching the background.
            if (i < NOMES.length && i != jogo) {
                jogo = i;
                trocarFundo(i, false);
            }
            invalidate();
        }

        // Próximo fundo com arte diferente da atual; se não houver, fica o atual.
        private int proximoFundo() {
            // The loop runs NOMES.length steps, so the last step wraps back to fundo. Art is
            // compared by reference, so shared bitmaps count as the same art.
            for (int passo = 1; passo <= NOMES.length; passo++) {
                int cand = (fundo + passo) % NOMES.length;
                if (heroi[cand] != null && heroi[cand] != heroi[fundo]) return cand;
            }
            return fundo;
        }

        // Troca com crossfade: mantém o quadro antigo em fundoAntes e mistura com o novo.
        private void trocarFundo(int novo, boolean carregar) {
            // Capture the old zoom before resetting it. noFundo is reset even on the early returns
            // below, so re-selecting the same background restarts its zoom.
            float quadroAntes = noFundo;   // o antigo segue de onde estava
            noFundo = 0f;                  // o novo recomeça o zoom
            if (novo == fundo) return;
            if (heroi[novo] == null) return;
            // Mesma arte: só aponta, sem mistura.
            if (heroi[fundo] == heroi[novo]) { fundo = novo; return; }
            fundoAntes = fundo;
            noAntes = quadroAntes;
            fundo = novo;
            troca = 0f;                    // recomeça o fade
        }

        private void acionar(int id) {
            switch (id) {
                // Play needs storage access first. A non-null falta sends the user to the install
                // screen instead of launching LIBS[jogo].
                case 0: case 1: case 2: case 8: // JOGAR
                    if (!acesso) act.pedirAcesso();
                    else if (falta != null) abrirInstalacao(false);
                    else { act.jogar(LIBS[jogo]); }
                    break;
                case 13: // MODS
                    if (!acesso || raiz == null) { act.pedirAcesso(); return; }
                    mods = true; avisoT = 0f; escolhido = 0; rolagemM = 0f; seguirM = true;
                    // The mod list is rebuilt every time the screen opens, so changes on disk show
                    // up.
                    listaMods = Mods.listar(raiz);
                    packPronto = Extras.completo(raiz, "SFxT-Mods-Pack");
                    invalidate(); break;
                case 12: // escolher um zip no aparelho
                    act.escolherZip(); break;
                case 14: // ATUALIZAÇÕES
                    conferirAtualizacao(true); break;
                case 5: // TELA (proporção + HD)
                    if (!acesso || raiz == null) { act.pedirAcesso(); return; }
                    telaOp = true; escolhido = 0;
                    String pAtual = Opcoes.ler(raiz, "proporcao", "original");
                    // If the stored value matches no entry, the selection stays at 0. If several
                    // match, the last one wins.
                    for (int i = 0; i < Opcoes.PROPORCOES.length; i++) if (Opcoes.PROPORCOES[i][0].equals(pAtual)) escolhido = i;
                    invalidate(); break;
                case 4: // IDIOMA
                    idiomas = true; escolhido = 0;
                    // The first column of Idioma.OPCOES must hold Integer, or the cast throws.
                    for (int i = 0; i < Idioma.OPCOES.length; i++) if (((Integer) Idioma.OPCOES[i][0]).intValue() == Idioma.atual(act)) escolhido = i;
                    invalidate(); break;
                case 3: // TROFÉUS
                    abrirTrofeus(); break;
                case 7: // DRIVER DE VÍDEO
                    abrirDrivers(); break;
                case 10: // APOIO
                    apoio = true; escolhido = 0; invalidate(); break;
                case 11: act.abrirLink("https://perfil.example/devexemplo"); break;
                case 6: case 9: // Controles na tela (prévia)
                    act.jogar("previa"); break;
                default:
                    break;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int largura = getWidth();
            int altura = getHeight();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // A non-negative aberturaT means the opening animation is still running, and it
            // replaces the whole frame.
            if (aberturaT >= 0f) {
                abertura(canvas, largura, altura);
                return;
            }
            // O fundo vai para a camada do vidro; painéis e telas são desenhados por cima depois.
            Canvas camada = vidroReal.comecar(canvas, largura, altura);
            camada.drawColor(-16119284);
            float mistura = suave(troca);
            // The old art goes underneath and fades out while the new one fades in on top. A
            // negative fundoAntes means there is nothing to fade.
            if (troca < 1f && fundoAntes >= 0) {
                Bitmap antigo = heroi[fundoAntes];
                if (antigo != null) {
                    desenharHeroi(camada, paint, antigo, fundoAntes, largura, altura, zoom(noAntes),
                            (int) ((1f - mistura) * 255f));
                }
            }
            Bitmap atual = heroi[fundo];
            if (atual != null) {
                desenharHeroi(camada, paint, atual, fundo, largura, altura, zoom(noFundo), (int) (mistura * 255f));
            }
            luzAmbiente(camada, largura, altura);
            veus(camada, paint, largura, altura);
            Estilo.granulado(camada, largura, altura, 0.06f);
            vidroReal.terminar(canvas);
            // The full-screen panels are exclusive, and the first flag that is set wins. The order
            // of these checks is their priority.
            if (drivers) { telaDrivers(canvas, largura, altura); return; }
            if (trofeus) { telaTrofeus(canvas, largura, altura); return; }
            if (idiomas) { telaIdiomas(canvas, largura, altura); return; }
            if (mods) {
                telaMods(canvas, largura, altura);
                barraAtualizacao(canvas, largura);
                return;
            }
            if (telaOp) {
                telaProporcao(canvas, largura, altura);
                barraAtualizacao(canvas, largura);
                return;
            }
            if (instalar) {
                telaInstalar(canvas, largura, altura);
                barraAtualizacao(canvas, largura);
                return;
            }
            if (apoio) { telaApoio(canvas, largura, altura); return; }
            cartoes(canvas, paint);
            atalhos(canvas, largura);
            barraAtualizacao(canvas, largura);
            destaque(canvas, paint, largura, altura);
            dicas(canvas, largura, altura, Tr.t("Jogar"));
        }

        // Sorteia uma brasa: espalhada pela tela toda ou nascendo logo abaixo da borda inferior.
        private void novaBrasa(int i, int largura, int altura, boolean espalhar) {
            brX[i] = acaso.nextFloat() * largura;
            // A non-scattered ember is born 0..40dp below the bottom edge. Speed is 6..20dp per
            // time unit, life 0.35..1.0 and size 0.8..2.4dp.
            brY[i] = espalhar ? acaso.nextFloat() * altura : acaso.nextFloat() * 40f * dp + altura;
            brV[i] = (acaso.nextFloat() * 14f + 6f) * dp;
            brVida[i] = acaso.nextFloat() * 0.65f + 0.35f;
            brTam[i] = (acaso.nextFloat() * 1.6f + 0.8f) * dp;
        }

        private void avancarBrasas(float dt) {
            int largura = getWidth();
            int altura = getHeight();
            // Skip until the view has a size, since spawning needs both width and height.
            if (largura <= 0 || altura <= 0) return;
            if (!brasasProntas) {
                // On the first pass embers are spread over the whole screen, so the effect does
                // not start empty.
                for (int i = 0; i < brX.length; i++) novaBrasa(i, largura, altura, true);
                brasasProntas = true;
            }
            for (int i = 0; i < brX.length; i++) {
                brY[i] -= brV[i] * dt;
                brX[i] = brX[i] + (float) Math.sin(t * 0.6f + i) * 6f * dp * dt;
                // An ember is recycled once it is 10dp above the top edge.
                if (brY[i] < dp * -10f) novaBrasa(i, largura, altura, false);
            }
        }

        private void luzAmbiente(Canvas canvas, int largura, int altura) {
            // ADD blending only brightens the art underneath.
            efeito.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            // A negative choqueX means no light point. The pulse runs 0..1, giving a radius of 30%
            // to 34% of the larger side (576 to 652.8 on 1920) and an alpha of 46..72.
            if (choqueX >= 0f) {
                float pulso = (float) Math.sin(t * 0.9f) * 0.5f + 0.5f;
                float raio = Math.max(largura, altura) * (0.04f * pulso + 0.3f);
                int alfa = (int) (pulso * 26f + 46f);
                // The last color is below 2^24, so its alpha is zero and the glow fades out at the
                // rim.
                int[] cores = {alfa << 24 | 0xffd9a6, alfa / 3 << 24 | 0xff8a3d, 16738848};
                float[] paradas = {0f, 0.45f, 1f};
                efeito.setShader(new RadialGradient(choqueX, choqueY, raio, cores, paradas, Shader.TileMode.CLAMP));
                canvas.drawCircle(choqueX, choqueY, raio, efeito);
                efeito.setShader(null);
            }
            for (int i = 0; i < brX.length; i++) {
                // subida is 0 at the bottom and 1 at the top. max(1, altura) avoids dividing by
                // zero.
                float subida = 1f - Math.max(0f, Math.min(1f, brY[i] / Math.max(1, altura)));
                // Alpha peaks at 120 and drops by up to 80% near the top, times a flicker of
                // 0.2..1.0. Values of 3 or less are skipped.
                int alfa = (int) (brVida[i] * 120f * (1f - subida * 0.8f)
                        * ((float) Math.sin(t * 2.1f + i) * 0.4f + 0.6f));
                if (alfa > 3) {
                    efeito.setColor(alfa << 24 | 0xffe7c8);
                    canvas.drawCircle(brX[i], brY[i], brTam[i], efeito);
                }
            }
            efeito.setXfermode(null);
        }

        // Mais saturação e um pouco mais de contraste na arte de fundo.
        private static ColorMatrixColorFilter vivo() {
            ColorMatrix matriz = new ColorMatrix();
            // Saturation is applied first, then contrast through postConcat.
            matriz.setSaturation(1.2f);
            // The gain is 1.08 and the offset is 128 - 128 * 1.08 = -10.24, so mid-gray stays in
            // place.
            matriz.postConcat(new ColorMatrix(new float[]{1.08f, 0f, 0f, 0f, -10.2400055f, 0f, 1.08f, 0f,
                    0f, -10.2400055f, 0f, 0f, 1.08f, 0f, -10.2400055f, 0f, 0f, 0f, 1f, 0f}));
            return new ColorMatrixColorFilter(matriz);
        }

        private static float zoom(float tempo) {
            // Zoom ramps from 1.0 to 1.05 over 7.4 time units, then holds. For example, tempo 3.7
            // gives 1.025.
            return Math.min(1f, tempo / 7.4f) * 0.05f + 1f;
        }

        private void desenharHeroi(Canvas canvas, Paint paint, Bitmap bitmap, int indice, int largura, int altura,
                                   float escala, int alfa) {
            float w = largura;
            float h = altura;
            // This is cover scaling, so the art always fills the view. Example: 1000x1000 art in
            // 1920x1080 at escala 1 gives 1920x1920, x = 0 and y = (1080 - 1920) * 0.3 = -252.
            float fator = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight()) * escala;
            float bw = bitmap.getWidth() * fator;
            float bh = bitmap.getHeight() * fator;
            float x = (w - bw) * HEROI_AX[indice];
            float y = (h - bh) * HEROI_AY[indice];
            // Only the current background moves the light point, so the fading art cannot drag it
            // along.
            if (indice == fundo) {
                choqueX = CHOQUE_U * bw + x;
                choqueY = CHOQUE_V * bh + y;
                escalaArte = fator;
            }
            paint.setAlpha(alfa);
            paint.setColorFilter(VIVO);
            canvas.drawBitmap(bitmap, null, new RectF(x, y, bw + x, bh + y), paint);
            // The paint is shared with the rest of onDraw, so the filter and alpha are put back.
            paint.setColorFilter(null);
            paint.setAlpha(255);
        }

        // Degradês escuros por cima do fundo: base, lado esquerdo, topo e vinheta.
        private void veus(Canvas canvas, Paint paint, int largura, int altura) {
            float w = largura;
            float h = altura;
            paint.setShader(new LinearGradient(0f, h * 0.35f, 0f, h,
                    new int[]{657932, 1930037772, -435549684}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            paint.setShader(new LinearGradient(0f, 0f, w * 0.62f, 0f, new int[]{-1509291508, 1074399756, 657932},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            float topo = h * 0.28f;
            paint.setShader(new LinearGradient(0f, 0f, 0f, topo, -2146825716, 657932, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, topo, paint);
            paint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(largura, altura) * 0.75f,
                    new int[]{0, 0, 1711276032}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            paint.setShader(null);
        }

        private float margem() {
            // The margin is 52dp at 760dp width and wider, and shrinks linearly below that. A
            // 380dp width gives 26dp.
            return dp * 52f * Math.min(1f, getWidth() / (dp * 760f));
        }

        private void cartoes(Canvas canvas, Paint paint) {
            float x = margem();
            float topo = dp * 22f;
            float lado = dp * 52f;
            for (int i = 0; i < NOMES.length; i++) {
                // Focus grows the card by up to 5% and a press shrinks it by up to 4%.
                float escala = focoAnim[i] * 0.05f + 1f - apertoAnim[i] * 0.04f;
                RectF caixa = new RectF(x, topo, x + lado, topo + lado);
                canvas.save();
                canvas.scale(escala, escala, caixa.centerX(), caixa.centerY());
                Path forma = Estilo.squircle(caixa, dp * 12f);
                Estilo.sombra(canvas, caixa, 12f * dp, dp, 0.55f);
                // The inner save holds only the clip, so the border stroke below is not cut off by
                // the squircle.
                canvas.save();
                canvas.clipPath(forma);
                Bitmap capa = cartao[i];
                if (capa != null) {
                    canvas.drawBitmap(capa, null, caixa, paint);
                } else {
                    Paint vazio = new Paint();
                    vazio.setColor(-13882322);
                    canvas.drawRect(caixa, vazio);
                }
                canvas.restore();
                Paint borda = new Paint(Paint.ANTI_ALIAS_FLAG);
                borda.setStyle(Paint.Style.STROKE);
                borda.setStrokeWidth(Math.max(1f, dp * 0.75f));
                borda.setColor(872415231);
                canvas.drawPath(forma, borda);
                canvas.restore();
                float textoX = caixa.right + 14f * dp;
                Paint titulo = Estilo.texto(dp, 2, -657929);
                titulo.setShadowLayer(dp * 6f, 0f, dp * 1f, -1728053248);
                canvas.drawText(NOMES[i], textoX, caixa.centerY() - dp * 2f, titulo);
                Paint sub = Estilo.texto(dp, 5, -1276384267);
                sub.setShadowLayer(dp * 6f, 0f, dp * 1f, -1728053248);
                canvas.drawText(acesso && falta == null ? Tr.t("Pronto para jogar") : "PS Vita", textoX,
                        caixa.centerY() + dp * 16f, sub);
                float fim = textoX + Math.max(titulo.measureText(NOMES[i]), sub.measureText("PS Vita"));
                // Área de toque cobre o cartão e os textos ao lado.
                alvo[i].set(caixa.left - dp * 6f, caixa.top - dp * 6f, dp * 8f + fim, caixa.bottom + dp * 6f);
                aro(canvas, new RectF(caixa.left - dp * 1f, caixa.top - dp * 1f, caixa.right + dp * 1f,
                        caixa.bottom + dp * 1f), 13f * dp, focoAnim[i], false);
                // The next card starts 28dp after the widest text.
                x = dp * 28f + fim;
            }
        }

        // Barra de atalhos no canto superior direito, com dica do atalho focado pelo controle.
        private void atalhos(Canvas canvas, int largura) {
            // There are exactly 8 slots. The loops and the bar width assume this array length.
            int[] ids = {11, 3, 13, 4, 5, 6, 7, 14};
            float passo = dp * 44f;
            float folga = dp * 5f;
            float folgas = folga * 2f;
            float alturaBarra = passo + folgas;
            float direita = largura - margem();
            // This centers the bar on the 52dp card row that starts at 22dp.
            float topo = 22f * dp + (dp * 52f - alturaBarra) / 2f;
            RectF barra = new RectF(direita - (8f * passo + folgas), topo, direita, topo + alturaBarra);
            Estilo.sombra(canvas, barra, alturaBarra / 2f, dp, 0.35f);
            vidroReal.painel(canvas, Estilo.capsula(barra), barra, 0.38f, false);
            for (int k = 0; k < 8; k++) {
                atalho(canvas, barra.left + folga + (k + 0.5f) * passo, barra.centerY(), ids[k]);
            }
            int focado = -1;
            // Values at or below 0.02 are leftovers of a finished focus animation and are ignored.
            // The largest value wins.
            float maior = 0.02f;
            for (int k = 0; k < 8; k++) {
                int id = ids[k];
                if (focoAnim[id] > maior) {
                    focado = id;
                    maior = focoAnim[id];
                }
            }
            // The tip is shown only while a game controller is in use.
            if (focado < 0 || !usandoControle) return;
            String texto;
            if (focado == 11) {
                texto = "GitHub  \u00b7  devexemplo";
            } else if (focado == 3) {
                texto = Tr.t("Trof\u00e9us");
            } else if (focado == 13) {
                texto = Tr.t("Mods");
            } else if (focado == 4) {
                texto = Tr.t("Idioma: ") + Idioma.nome(Idioma.atual(act));
            } else if (focado == 5) {
                texto = Tr.t("Tela: propor\u00e7\u00e3o e texturas HD");
            } else if (focado == 6) {
                texto = Tr.t("Controles na tela");
            } else if (focado == 14) {
                texto = Tr.t("Vers\u00e3o ") + Atualizador.versaoInstalada(act)
                        + (estadoAtu != null ? "  \u00b7  " + estadoAtu : Tr.t("  \u00b7  buscar atualiza\u00e7\u00f5es"));
            } else {
                texto = Tr.t("Driver de v\u00eddeo");
            }
            Paint paint = Estilo.texto(dp, 5, -657929);
            float larguraDica = paint.measureText(texto) + 24f * dp;
            // The tip is only kept from going past the right edge of the bar.
            float esquerda = Math.min(direita - larguraDica, alvo[focado].centerX() - larguraDica / 2f);
            float cima = barra.bottom + dp * 8f;
            RectF dica = new RectF(esquerda, cima, larguraDica + esquerda, barra.bottom + dp * 8f + dp * 28f);
            int alfa = (int) (Math.min(1f, focoAnim[focado]) * 255f);
            // The layer gets a 20dp margin so the panel's edges fade together with the tip.
            canvas.saveLayerAlpha(dica.left - dp * 20f, dica.top - dp * 20f,
                    dica.right + dp * 20f, dica.bottom + dp * 20f, alfa);
            vidroReal.painel(canvas, Estilo.capsula(dica), dica, 0.5f, false);
            // Adding 0.36 of the text size to centerY roughly centers the baseline vertically.
            canvas.drawText(texto, dica.left + dp * 12f, dica.centerY() + paint.getTextSize() * 0.36f, paint);
            canvas.restore();
        }
    }
}
