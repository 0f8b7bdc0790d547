package com.bririfen.sfxt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Monitor de FPS/CPU/GPU: um painel-cartão de vidro suspenso sobre o
 * jogo. O número de FPS é o grande destaque à esquerda; abaixo vêm
 * GPU / CPU / freq. / resolução / RAM-bateria em linhas curtas, com um
 * gráfico pequeno da curva de FPS. Arrastável e redimensionável pela
 * tela (posição salva). Não intercepta toques fora do painel ou quando
 * oculto. Inclui também o overlay de compilação de shaders.
 */
final class Monitor {

  private Monitor() {}

  // --- Tema do monitor: cores lidas do CATÁLOGO DE DRIVERS -----------
  //
  // O GPU é detectado por GpuInfo e mapeado para uma seção via
  // DriverCatalog.secao(...). As duas cores de acento da seção
  // (cor1/cor2) são copiadas para as estáticas abaixo. Até lá, ou em
  // falha, ficam os valores padrão.
  static int cor1 = 0xFF0A84FF; // acento 1 (azul)        — padrão
  static int cor2 = 0xFF0060DF; // acento 2 (azul escuro) — padrão

  /** Lê o GPU, acha a seção correspondente no catálogo e copia a sua
   *  paleta para cor1/cor2. Sem efeito em falha (cores permanecem as
   *  atuais). Tolerante a erro. */
  static void cores(Context ctx) {
    try {
      DriverCatalog.Secao secao = DriverCatalog.secao(GpuInfo.detectar(ctx));
      if (secao != null) {
        cor1 = secao.cor1;
        cor2 = secao.cor2;
      }
    } catch (Exception ignored) {
      // mantém as cores atuais
    }
  }

  static final int NEUTRO1 = 0xFFE8ECF2; // branco frio
  static final int NEUTRO2 = 0xFF8A919C; // cinza-azulado

  /**
   * Replaces any alpha already in `cor` with `opac` scaled to 0..255 and clamped, so opacities
   * above 1 are safe to pass. A brighter glow such as 0.30 × 1.4 stays within 0..1, and `opacFundo
   * + 0.04` is capped as well. Example: 0.5 gives 127, which is 0x7F.
   */
  static int alfa(int cor, float opac) {
    int a = Math.max(0, Math.min(255, (int) (opac * 255)));
    return (a << 24) | (cor & 0x00FFFFFF);
  }

  /**
   * Desenha a placa de vidro flutuante (squircle + sombras + bordas) e
   * devolve o path da forma, para o chamador poder clipar conteúdo dentro.
   */
  static Path placa(Canvas canvas, RectF r, float raio, float sombra,
                    float dp, float respira) {
    return placa(canvas, r, raio, sombra, dp, respira, cor1, cor2, 0.86f);
  }

  static Path placa(Canvas canvas, RectF r, float raio, float sombra,
                    float dp, float respira,
                    int tinta1, int tinta2, float opacFundo) {
    // Sombra difusa: uma mancha borrada deslocada.
    Paint pSombra = new Paint(Paint.ANTI_ALIAS_FLAG);
    pSombra.setColor(alfa(0x000000, 0.50f));
    pSombra.setMaskFilter(new BlurMaskFilter(12f * dp, BlurMaskFilter.Blur.NORMAL));
    canvas.drawPath(Estilo.squircle(new RectF(r.left + 5 * dp, r.top + 10 * dp,
        r.right - 5 * dp, r.bottom + sombra + 9 * dp), raio), pSombra);

    // Brilho colorido sob a base — intensidade controlada por `respira`.
    Paint pGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
    pGlow.setColor(alfa(tinta2, 0.30f * respira));
    pGlow.setMaskFilter(new BlurMaskFilter(14f * dp, BlurMaskFilter.Blur.NORMAL));
    canvas.drawPath(Estilo.squircle(new RectF(r.left + 10 * dp, r.bottom - 2 * dp,
        r.right - 10 * dp, r.bottom + sombra + 10 * dp), raio), pGlow);

    // Base sob a placa (corpo estendido por `sombra`): grafite misturado
    // à tinta2, escurecendo para baixo, com contorno claro.
    int vidroA = misturar(0xFF15151B, tinta2, 0.45f);
    // The base is the card shape stretched down by `sombra`. It is drawn before the card face so
    // the face covers its upper part and only a strip of `sombra` height shows below.
    RectF corpoR = new RectF(r.left, r.top, r.right, r.bottom + sombra);
    Path corpo = Estilo.squircle(corpoR, raio);
    Paint pCorpo = new Paint(Paint.ANTI_ALIAS_FLAG);
    pCorpo.setShader(new LinearGradient(0, r.bottom - raio, 0, corpoR.bottom,
        alfa(vidroA, 0.95f), alfa(misturar(vidroA, 0xFF000000, 0.55f), 0.97f),
        Shader.TileMode.CLAMP));
    canvas.drawPath(corpo, pCorpo);
    Paint pCM = new Paint(Paint.ANTI_ALIAS_FLAG);
    pCM.setStyle(Paint.Style.STROKE);
    pCM.setStrokeWidth(Math.max(1f, dp * 0.9f));
    pCM.setShader(new LinearGradient(0, r.bottom, 0, corpoR.bottom,
        alfa(0x00FFFFFF, 0.0f),
        alfa(misturar(tinta1, 0xFFFFFFFF, 0.35f), 0.55f), Shader.TileMode.CLAMP));
    canvas.drawPath(corpo, pCM);
    // From here on `corpo` is the card outline without the base. This is the path the clip, the
    // border and the caller use.
    corpo = Estilo.squircle(r, raio);

    // Fundo escuro da placa, com a opacidade dada por opacFundo.
    Paint pFundo = new Paint(Paint.ANTI_ALIAS_FLAG);
    pFundo.setShader(new LinearGradient(0, r.top, 0, r.bottom,
        alfa(0xFF1C1C24, opacFundo), alfa(0xFF0B0B10, Math.min(1f, opacFundo + 0.04f)),
        Shader.TileMode.CLAMP));
    canvas.drawPath(corpo, pFundo);

    // Vidro interno: gradiente vertical das tintas (tinta1→tinta2) +
    // realce inferior + reflexo no topo.
    Paint pVidro = new Paint(Paint.ANTI_ALIAS_FLAG);
    pVidro.setShader(new LinearGradient(0, r.top, 0, r.bottom,
        alfa(tinta1, 0.07f), alfa(tinta2, 0.20f), Shader.TileMode.CLAMP));
    // The clip keeps the tint, the lower highlight and the top reflection inside the squircle. It
    // must be paired with the restore below, or later drawing stays clipped.
    canvas.save();
    canvas.clipPath(corpo);
    canvas.drawRect(r, pVidro);
    // Realce inferior: tinta1 clareada, sumindo para cima.
    Paint pBaixo = new Paint(Paint.ANTI_ALIAS_FLAG);
    pBaixo.setShader(new LinearGradient(0, r.bottom, 0, r.bottom - r.height() * 0.6f,
        alfa(misturar(tinta1, 0xFFFFFFFF, 0.20f), 0.16f), 0x00FFFFFF,
        Shader.TileMode.CLAMP));
    canvas.drawRect(r, pBaixo);
    Paint pTopo = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF topoR = new RectF(r.left + 2.5f * dp, r.top + 1.5f * dp,
        r.right - 2.5f * dp, r.top + r.height() * 0.42f);
    pTopo.setShader(new LinearGradient(0, topoR.top, 0, topoR.bottom,
        alfa(0xFFFFFFFF, 0.16f), alfa(0xFFFFFFFF, 0.01f), Shader.TileMode.CLAMP));
    canvas.drawPath(Estilo.squircle(topoR, raio * 0.8f), pTopo);
    canvas.restore();

    // Borda fina brilhante (reflexo na aresta).
    Paint pBorda = new Paint(Paint.ANTI_ALIAS_FLAG);
    pBorda.setStyle(Paint.Style.STROKE);
    pBorda.setStrokeWidth(Math.max(1f, dp * 1.1f));
    pBorda.setShader(new LinearGradient(0, r.top, 0, r.bottom,
        alfa(0xFFFFFFFF, 0.60f), alfa(tinta1, 0.30f), Shader.TileMode.CLAMP));
    canvas.drawPath(corpo, pBorda);
    // The returned path covers only `r`, not the shadow or the base, so callers that clip to it
    // never draw over the base.
    return corpo;
  }

  // --- Mistura linear de duas cores (resultado opaco) ---

  static int misturar(int a, int b, float t) {
    // Channel-wise linear mix: t = 0 gives `a`, t = 1 gives `b`. Input alphas are ignored and the
    // result is always opaque. Example: black and white at 0.5 give 0xFF7F7F7F, since the cast
    // truncates 127.5.
    float u = 1 - t;
    int rr = (int) ((a >> 16 & 0xFF) * u + (b >> 16 & 0xFF) * t);
    int gg = (int) ((a >> 8 & 0xFF) * u + (b >> 8 & 0xFF) * t);
    int bb = (int) ((a & 0xFF) * u + (b & 0xFF) * t);
    return 0xFF000000 | rr << 16 | gg << 8 | bb;
  }

  // ---------------------------------------------------------------------
  // Overlay de compilação de shaders
  // ---------------------------------------------------------------------

  /** Overlay de "compilando shaders": aparece quando o nativo reporta
   *  compilação ativa por mais de 350 ms, mostra o progresso e some
   *  sozinho depois de concluído. Não é clicável. */
  static final class CompilandoView extends View {
    private final Handler tela = new Handler(Looper.getMainLooper());
    private final float dp;
    private boolean ativo, terminou;
    private int feitos, total;
    private long desde, tUlt;
    private float vis, barra;

    CompilandoView(Context ctx) {
      super(ctx);
      dp = ctx.getResources().getDisplayMetrics().density;
      cores(ctx); // tailored ao GPU
      setWillNotDraw(false);
      setClickable(false);
      tela.post(this::sonda);
    }

    private void sonda() {
      int[] v = null;
      // Throwable is caught, not just Exception, so a failing native call (including an Error)
      // leaves the last known state in place. A non-null result is expected to hold at least three
      // values: done, total, active flag.
      try { v = GameActivity.nativeShaders(); } catch (Throwable ignored) {}
      long agora = SystemClock.uptimeMillis();
      if (v != null) {
        feitos = v[0];
        total = v[1];
        boolean atv = v[2] != 0;
        // Marca o início da compilação: o overlay só aparece após um
        // pequeno atraso, para compilações rápidas não piscarem na tela.
        if (atv && desde == 0) desde = agora;
        // `terminou` is never cleared. From here on the polling interval drops to 16 ms, so the
        // view is set to GONE soon after the fade ends.
        if (!atv && total > 0) terminou = true; // segue visível p/ encher
        ativo = atv;
      }
      invalidate();
      // Some sozinho depois de concluído e esmaecido.
      boolean aberto = vis > 0.01f;
      // Once GONE, `sonda` stops rescheduling itself, and nothing shown here starts it again.
      if (terminou && !aberto) setVisibility(GONE);
      else tela.postDelayed(this::sonda, terminou ? 16 : 100);
    }

    @Override
    protected void onDetachedFromWindow() {
      tela.removeCallbacksAndMessages(null);   // a sonda para com a tela do jogo
      super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas c) {
      long agora = SystemClock.uptimeMillis();
      // The first frame assumes about 16 ms. Later steps are capped at 50 ms, so a long gap
      // between frames does not make the springs jump.
      float dt = tUlt == 0 ? 0.016f : Math.min(0.05f, (agora - tUlt) / 1000f);
      tUlt = agora;
      // The overlay appears only while compiling and only after 350 ms from the first active
      // report. Shorter compilations stay invisible.
      boolean mostra = ativo && desde > 0 && agora - desde > 350;
      vis = Estilo.mola(vis, mostra ? 1f : 0f, dt, mostra ? 8f : 6f);
      float alvo = total > 0 ? Math.min(1f, feitos / (float) total) : 0f;
      barra = Estilo.mola(barra, terminou ? 1f : alvo, dt, 10f);
      // Keeps requesting frames while the overlay is fading or showing. When it is fully hidden,
      // redraws come only from `sonda`.
      if (vis > 0.002f || mostra) postInvalidateOnAnimation();
      if (vis < 0.01f) return;

      float w = getWidth(), h = getHeight();

      // Fundo escurecido cobrindo tudo.
      Paint fundo = new Paint();
      fundo.setColor(alfa(0x050508, 0.82f * vis));
      c.drawRect(0, 0, w, h, fundo);

      float caixaW = Math.min(w - 48 * dp, 420 * dp);
      float caixaH = 132 * dp;
      // Slides in from 16 dp above the centre as `vis` goes from 0 to 1.
      float deslize = (1f - vis) * 16 * dp;
      RectF caixa = new RectF((w - caixaW) / 2, (h - caixaH) / 2 - deslize,
                              (w + caixaW) / 2, (h + caixaH) / 2 - deslize);

      // Placa de vidro com tintas neutras e brilho pulsante.
      int sl = c.saveLayerAlpha(caixa.left - 40 * dp, caixa.top - 40 * dp,
          caixa.right + 40 * dp, caixa.bottom + 50 * dp, (int) (vis * 255));
      // The layer opened above reaches 40 dp past the card (50 dp at the bottom) so the blurred
      // shadow and glow fade with it. Its single alpha fades the whole card at once.
      placa(c, caixa, 22 * dp, 6 * dp, dp,
            0.8f + 0.2f * (float) Math.sin(agora / 400.0),
            NEUTRO1, NEUTRO2, 0.80f);

      float pad = 22 * dp;
      // Título "preparando o jogo" — gradiente branco → neutro.
      Paint sobre = Estilo.texto(dp, Estilo.T_SOBRE, 0xFFFFFFFF);
      sobre.setShader(new LinearGradient(0, caixa.top + pad,
          0, caixa.top + pad + 12 * dp, 0xFFFFFFFF, NEUTRO2,
          Shader.TileMode.CLAMP));
      c.drawText(Tr.t("PREPARANDO O JOGO"),
          caixa.left + pad, caixa.top + pad + 10 * dp, sobre);

      // Linha principal: "compilando shaders" + texto explicativo curto.
      Paint l1 = Estilo.texto(dp, Estilo.T_TITULO, 0xFFF5F5F7);
      l1.setShadowLayer(2 * dp, 0, 1.5f * dp, alfa(0x000000, 0.7f));
      c.drawText(Tr.t("Compilando shaders"), caixa.left + pad,
          caixa.top + pad + 38 * dp, l1);
      Paint l2 = Estilo.texto(dp, Estilo.T_NOTA, 0xB3EBEBF5);
      l2.setTextSize(12 * dp);
      c.drawText(Tr.t("Só na primeira vez (ou ao trocar de driver)."),
                 caixa.left + pad, caixa.top + pad + 58 * dp, l2);

      // Barra de progresso por shaders compilados.
      RectF barraF = new RectF(caixa.left + pad, caixa.bottom - pad - 10 * dp,
          caixa.right - pad - 74 * dp, caixa.bottom - pad);
      Paint trilho = new Paint(Paint.ANTI_ALIAS_FLAG);
      trilho.setColor(0x40000000);
      c.drawPath(Estilo.capsula(barraF), trilho);
      // Trilho delineado de branco fraco p/ ficar visível em fundo escuro.
      Paint trilhoB = new Paint(Paint.ANTI_ALIAS_FLAG);
      trilhoB.setStyle(Paint.Style.STROKE);
      trilhoB.setStrokeWidth(Math.max(1f, dp * 0.8f));
      trilhoB.setColor(0x26FFFFFF);
      c.drawPath(Estilo.capsula(barraF), trilhoB);
      // The fill is never narrower than the bar is tall, so at 0 % it is still a round dot rather
      // than a broken capsule.
      float encX = Math.max(barraF.height(), barraF.width() * barra);
      RectF enche = new RectF(barraF.left, barraF.top,
                              barraF.left + encX, barraF.bottom);
      // Brilho ao redor (aura) da barra preenchida.
      Paint aura = new Paint(Paint.ANTI_ALIAS_FLAG);
      aura.setColor(alfa(0xFFFFFF, 0.35f));
      aura.setMaskFilter(new BlurMaskFilter(8 * dp, BlurMaskFilter.Blur.NORMAL));
      c.drawPath(Estilo.capsula(enche), aura);
      // Preenchimento em gradiente claro → branco — alto contraste.
      Paint pe = new Paint(Paint.ANTI_ALIAS_FLAG);
      pe.setShader(new LinearGradient(enche.left, 0, enche.right, 0,
          0xFFB8BEC8, 0xFFFFFFFF, Shader.TileMode.CLAMP));
      c.drawPath(Estilo.capsula(enche), pe);
      // Faixa de brilho varrendo a barra preenchida (ciclo de 1,4 s).
      float fase = agora % 1400 / 1400f;
      // The band starts one half-width before the fill and ends one half-width after it, so it
      // fully enters and leaves every 1.4 s.
      float meio = 40 * dp;
      float bx = enche.left - meio + (enche.width() + 2 * meio) * fase;
      c.save();
      c.clipPath(Estilo.capsula(enche));
      Paint varre = new Paint(Paint.ANTI_ALIAS_FLAG);
      varre.setShader(new LinearGradient(bx - meio, 0, bx + meio, 0,
          new int[] { 0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF },
          null, Shader.TileMode.CLAMP));
      c.drawRect(enche, varre);
      c.restore();

      Paint porc = Estilo.texto(dp, Estilo.T_CABECA, 0xFFF5F5F7);
      porc.setTextAlign(Paint.Align.RIGHT);
      porc.setTextSize(15 * dp);
      // Shows the animated `barra`, not `feitos / total`, so the percentage reaches 100 together
      // with the bar after completion.
      c.drawText(Math.round(barra * 100) + "%", caixa.right - pad,
          barraF.bottom + dp, porc);
      Paint contagem = Estilo.texto(dp, Estilo.T_LEGENDA, 0x75EBEBF5);
      contagem.setTextAlign(Paint.Align.RIGHT);
      contagem.setTextSize(10 * dp);
      c.drawText(feitos + " / " + total, caixa.right - pad,
          barraF.top - 9 * dp, contagem);
      c.restoreToCount(sl);
    }
  }

  // ---------------------------------------------------------------------
  // Monitor de FPS/CPU/GPU — silencioso, automático
  // ---------------------------------------------------------------------

  /**
   * Painel-cartão flutuante de vidro, com o FPS como destaque, abaixo
   * GPU / CPU / freq / resolução / RAM-bateria e o gráfico de FPS.
   * Arrastável e redimensionável pela tela (posição salva); some
   * sozinho enquanto o menu está aberto.
   */
  static final class MonitorView extends View {
    private final Handler tela = new Handler(Looper.getMainLooper());
    /**
     * Native polling and sensor reads run on this thread. Fields the drawing code uses are written
     * on the UI thread through `tela`, except `ligado` and the `sen` fields.
     */
    private final HandlerThread fio = new HandlerThread("monitor");
    private final Handler leitor;
    private final float dp;
    private final Sensores sen;
    private final SharedPreferences prefs;

    // estado: `ligado` é escrito na thread de leitura e lido na de UI
    private volatile boolean ligado;
    /**
     * Written and read only on the UI thread, in onDraw.
     */
    private float entrada; // 0 (escondido) -> 1 (visível)
    private long tUlt;

    // telemetria
    private float fps, piorMs, jogoFps;
    // resolução nativa do jogo + tamanho real da superfície
    private int resW, resH, telaW, telaH;
    /**
     * Updated only when the native array has at least 9 values. Otherwise the last resolution seen
     * stays on screen.
     */
    private int ampliacao = -1; // 1 pixel / 2 fsr / -1 desconhecido
    // menu aberto => guardado aqui (volatile, leitura na thread de leitura)
    volatile BooleanSupplier menuAberto;

    // arrastar/redimensionar
    private float px = -1, py = -1, escala = 1f; // -1 => ainda não posicionado
    private final RectF caixa = new RectF();
    private int modo; // 0 nenhum, 1 arrastar, 2 redimensionar, 3 pinça
    private float tx, ty, ox, oy, escalaInicial, distanciaInicial;
    private float larguraPainel, alturaPainel;

    // gráfico: anel com os últimos ~24 s (amostras a cada 500 ms)
    private final float[] hist = new float[48];
    private int nHist;

    MonitorView(Context ctx) {
      super(ctx);
      dp = ctx.getResources().getDisplayMetrics().density;
      sen = new Sensores(ctx);
      prefs = ctx.getSharedPreferences("monitor", Context.MODE_PRIVATE);
      // Position is stored as a fraction of the view size, and −1 means the default corner. A tap
      // without any drag saves the values as they are, so −1 survives a tap.
      px = prefs.getFloat("x", -1f);
      py = prefs.getFloat("y", -1f);
      escala = prefs.getFloat("escala", 1f);
      setWillNotDraw(false);
      setFocusable(false);
      fio.start();
      leitor = new Handler(fio.getLooper());
      leitor.post(this::passo);
    }

    /**
     * Quitting the looper also ends the 500 ms `passo` loop, since its rescheduled post is no
     * longer delivered.
     */
    void parar() { fio.quitSafely(); }

    private float topoLivre; // altura ocupada no topo (px), usada na posição padrão
    void topo(float px) { topoLivre = px; }

    /** Coleta a cada 500 ms na thread de leitura; com o menu aberto o
     *  painel fica escondido. */
    private void passo() {
      float[] l = null;
      try { l = GameActivity.nativeMonitor(); } catch (Throwable ignored) {}
      // The native value 0 in slot 0 (or no data) means no game frame yet. In that case nothing is
      // sampled and the panel hides.
      boolean jogoPronto = l != null && l[0] > 0.5f;
      // Read once into a local so the null check and the call use the same supplier.
      BooleanSupplier menu = menuAberto;
      boolean deveMostrar = jogoPronto
          && (menu == null || !menu.getAsBoolean());
      if (jogoPronto) {
        sen.ler();
        final float fps2 = l[1], ms2 = l[2], gfps2 = l[3];
        final int[] res = l.length >= 9
            ? new int[] {(int) l[4], (int) l[5], (int) l[6], (int) l[7], (int) l[8]}
            : null;
        // Values are handed to the UI thread, so `fps`, `hist` and the resolution fields are only
        // ever touched there.
        tela.post(() -> {
          fps = fps2;
          piorMs = ms2;
          jogoFps = gfps2;
          if (res != null) {
            resW = res[0]; resH = res[1]; telaW = res[2]; telaH = res[3];
            ampliacao = res[4];
          }
          hist[nHist % hist.length] = fps2;
          nHist++;
          invalidate();
        });
      }
      // `ligado` changes only when the desired state differs. The invalidate then starts the entry
      // or exit animation from the UI thread.
      if (deveMostrar != ligado) {
        // liga/desliga a cada passo: esconde logo quando o jogo fecha
        // ou o menu abre
        ligado = deveMostrar;
        tela.post(this::invalidate);
      }
      leitor.postDelayed(this::passo, 500);
    }

    @Override
    protected void onDraw(Canvas c) {
      long agora = SystemClock.uptimeMillis();
      float dt = tUlt == 0 ? 0.016f : Math.min(0.05f, (agora - tUlt) / 1000f);
      tUlt = agora;
      entrada = Estilo.mola(entrada, ligado ? 1f : 0f, dt, 9f);
      // When the spring has settled, `tUlt` is reset so the next show starts with a 16 ms step
      // instead of the whole hidden time.
      if (Math.abs(entrada - (ligado ? 1f : 0f)) > 0.002f) postInvalidateOnAnimation();
      else tUlt = 0;
      if (entrada < 0.01f) return;

      Paint rot = Estilo.texto(dp, Estilo.T_SOBRE, 0x75EBEBF5);
      rot.setTextSize(9 * dp);
      Paint val = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFF5F5F7);
      val.setTextSize(11.5f * dp);
      Paint sub = Estilo.texto(dp, Estilo.T_LEGENDA, 0xB3EBEBF5);
      sub.setTextSize(10.5f * dp);

      float pw = 248 * dp;
      float pad = 12 * dp;
      float linha = 15 * dp;
      // Three rows always (GPU, CPU, FREQ.), plus DRIVER, RAM and RES. when they have data. This
      // must match the `linha` calls below.
      int nLinhas = 3
          + (sen.driver.isEmpty() ? 0 : 1)
          + ((sen.ramTotal > 0 || sen.bateria >= 0) ? 1 : 0)
          + ((resW > 0 && resH > 0) ? 1 : 0);
      // altura: cabeçalho (FPS + divisor) + linhas de dados + margem final
      float topoDados = pad + 38 * dp + 6 * dp; // FPS + divisor
      // Each row takes `linha` + 10 dp, the same step `linha()` returns. Example at dp = 1 with
      // all six rows: 12 + 44 + 6 × 25 + 12 − 6 = 212.
      float ph = topoDados
          + nLinhas * (linha + 10 * dp)
          + pad - 6 * dp;
      larguraPainel = pw;
      // The extra 5 dp is the `sombra` passed to placa below, so dragging and clamping account for
      // the visible base.
      alturaPainel = ph + 5 * dp; // inclui a base sob a placa
      float pwEsc = pw * escala, phEsc = alturaPainel * escala;

      // posição: a salva pelo usuário (fração da view) ou, por padrão,
      // no canto superior esquerdo, abaixo da área ocupada no topo e
      // fora do recorte da tela.
      float left, top;
      if (px < 0 || py < 0) {
        top = Math.max(10 * dp, topoLivre + 6 * dp);
        // The default left edge clears the display cutout's safe inset, and is never less than 10
        // dp.
        left = Math.max(10 * dp, getRootWindowInsets() != null
            && getRootWindowInsets().getDisplayCutout() != null
                ? getRootWindowInsets().getDisplayCutout().getSafeInsetLeft() : 0);
      } else {
        left = px * getWidth();
        top = py * getHeight();
      }
      // Mantém o painel inteiro dentro da view.
      left = Math.max(0, Math.min(getWidth() - pwEsc, left));
      top = Math.max(0, Math.min(getHeight() - phEsc, top));
      // The clamps keep the whole scaled panel inside the view. If the view is smaller than the
      // panel, it is pinned at 0. `caixa` is the hit area for touches and ignores the entry slide
      // and shrink.
      caixa.set(left, top, left + pwEsc, top + phEsc);

      c.save();
      // Entrada: cresce de 92% a 100%, desliza 14dp para baixo e esmaece.
      float k = (0.92f + 0.08f * entrada) * escala;
      // Everything below is drawn in unscaled panel units (pw × ph). `k` applies both the entry
      // growth (92 %→100 %) and the user scale.
      c.translate(left, top - (1 - entrada) * 14 * dp);
      c.scale(k, k);
      int sl = -1;
      // The offscreen layer is used only during the fade, so a fully visible panel is drawn
      // without the extra layer cost. Its margins cover the shadow and glow.
      if (entrada < 0.99f)
        sl = c.saveLayerAlpha(-30 * dp, -30 * dp, pw + 30 * dp, ph + 40 * dp,
                              (int) (entrada * 255));

      // Uses a brighter glow while a gesture is active, as feedback.
      placa(c, new RectF(0, 0, pw, ph), 16 * dp, 5 * dp, dp,
            modo != 0 ? 1.4f : 1f, NEUTRO1, NEUTRO2, 0.62f);

      // --- FPS: o número grande, vermelho/laranja/branco conforme a saúde
      float x = pad, y = pad + 28 * dp;
      int cor = fps >= 55 ? 0xFFFFFFFF : fps >= 28 ? 0xFFFF9F0A : 0xFFFF453A;
      // Se o jogo em si roda a 55+ e só a apresentação cai para 27..40,
      // o número continua branco.
      if (jogoFps > 0 && fps < 40 && jogoFps >= 55 && fps >= 27) cor = 0xFFFFFFFF;
      // The override above also catches 27 fps, just below the orange threshold of 28.
      Paint bigPaint = Estilo.texto(dp, Estilo.T_GRANDE, cor);
      bigPaint.setTextSize(30 * dp);
      bigPaint.setShadowLayer(8 * dp, 0, 0, alfa(cor, cor == 0xFFFFFFFF ? 0.25f : 0.55f));
      String fpsTxt = String.valueOf(Math.round(fps));
      c.drawText(fpsTxt, x, y, bigPaint);
      float endBig = x + bigPaint.measureText(fpsTxt);
      Paint fpsLab = Estilo.texto(dp, Estilo.T_SOBRE, 0xFFFFFFFF);
      fpsLab.setTextSize(10 * dp);
      fpsLab.setShader(new LinearGradient(0, y - 18 * dp, 0, y,
          0xFFFFFFFF, NEUTRO2, Shader.TileMode.CLAMP));
      c.drawText("FPS", endBig + 5 * dp, y - 13 * dp, fpsLab);

      // Tempo de quadro, pior quadro (↑ ms) e, quando diverge bastante
      // da apresentação, o FPS do próprio jogo.
      float msTotal = 0;
      String sms;
      // At 0 fps the frame time shows "-" instead of the Infinity that 1000 / 0 would give.
      // Example: 60 fps gives "16.7 ms".
      if (fps > 0) {
        msTotal = 1000f / fps;
        sms = String.format(Locale.US, "%.1f ms", msTotal);
      } else sms = "-";
      if (piorMs > 0) sms += "  ↑" + Math.round(piorMs);
      // `linha()` sets the size back to 10.5 dp before drawing extras, so this smaller size
      // affects only the frame-time line.
      sub.setTextSize(9.5f * dp);
      float subY = y;
      float subX = endBig + 5 * dp;
      c.drawText(sms, subX, subY, sub);
      // The game's own FPS is shown only when it differs from the presented FPS by more than 8.
      if (jogoFps > 0 && Math.abs(jogoFps - fps) > 8) {
        Paint jg = Estilo.texto(dp, Estilo.T_SOBRE, 0x75EBEBF5);
        jg.setTextSize(8.5f * dp);
        c.drawText(Tr.t("JOGO") + " " + Math.round(jogoFps),
                   subX + sub.measureText(sms) + 7 * dp, subY, jg);
      }

      // gráfico de FPS alinhado no topo, espelhando a margem (horizontal)
      float gw = pw - pad, gh = 32 * dp;
      RectF grafico = new RectF(gw - 70 * dp, pad + 6 * dp, gw, pad + gh);
      grafico(c, grafico, cor);

      float sy;
      // Divisor abaixo do FPS
      Paint divP = new Paint(Paint.ANTI_ALIAS_FLAG);
      float divY = pad + 38 * dp;
      divP.setShader(new LinearGradient(pad, 0, gw, 0,
          new int[] { 0x00FFFFFF, 0x30FFFFFF, 0x00FFFFFF },
          null, Shader.TileMode.CLAMP));
      c.drawRect(pad, divY + 2 * dp, gw,
                 divY + 2 * dp + Math.max(1, dp * 0.8f), divP);
      float unidade = 8 * dp;
      float gpuY = divY + 2 * dp + unidade; // primeira sublinha de dados
      String gpuSub = junta(sen.gpuUso >= 0 ? sen.gpuUso + "%" : null,
          sen.gpuMhz > 0 ? sen.gpuMhz + " MHz" : null,
          sen.gpuTemp > 0 ? Math.round(sen.gpuTemp) + "°C" : null);
      sy = linha(c, "GPU", sen.gpuNome, gpuSub, pad, gpuY, pw, rot, val, sub, linha);
      if (!sen.driver.isEmpty())
        sy = linha(c, "DRIVER", sen.driver, null, pad, sy, pw, rot, val, sub, linha);
      StringBuilder cf = new StringBuilder();
      for (int i = 0; i < sen.cpuGhz.length && i < 3; i++) {
        if (sen.cpuGhz[i] <= 0) continue;
        if (cf.length() > 0) cf.append(" / ");
        cf.append(String.format(Locale.US, "%.2f", sen.cpuGhz[i]));
      }
      if (cf.length() > 0) cf.append(" GHz");
      String cpuSub = junta(sen.cpuTemp > 0 ? Math.round(sen.cpuTemp) + "°C" : null, null, null);
      sy = linha(c, "CPU", sen.cpuNome, cpuSub, pad, sy, pw, rot, val, sub, linha);
      // "FREQ." abreviado para nunca furar a margem direita
      sy = linha(c, Tr.t("FREQ."), cf.length() > 0 ? cf.toString() : "-",
                 termico(), pad, sy, pw, rot, val, sub, linha);
      if (resW > 0 && resH > 0) {
        // o ampliador só aparece quando a superfície é maior que a
        // resolução do jogo (imagem ampliada) ou o tamanho dela é
        // desconhecido; do contrário, sub vazio.
        String resSub = null;
        boolean ampliado = (telaW <= 0 || telaW > resW || telaH > resH);
        if (ampliado) {
          if (ampliacao == 2) resSub = "FSR";
          else if (ampliacao == 1) resSub = "Pixel";
        }
        sy = linha(c, "RES.", resW + "×" + resH
            // mostra o tamanho da superfície quando conhecido (ex.: 1920×1080 → 3840×2160)
            + (telaW > 0 ? " → " + telaW + "×" + telaH : ""),
            resSub, pad, sy, pw, rot, val, sub, linha);
      }
      if (sen.ramTotal > 0 || sen.bateria >= 0) {
        String ram = sen.ramTotal > 0
            ? String.format(Locale.US, "%.1f / %.1f GB",
                            sen.ramUsada, sen.ramTotal) : "-";
        String bat = sen.bateria >= 0
            ? sen.bateria + "%" + (sen.bateriaTemp > 0
                ? "  " + Math.round(sen.bateriaTemp) + "°C" : "") : null;
        linha(c, "RAM", ram, bat != null ? "🔋 " + bat : null, pad, sy, pw, rot, val, sub, linha);
      }

      // alça de resize (canto inferior-direito)
      Paint grip = new Paint(Paint.ANTI_ALIAS_FLAG);
      grip.setStrokeWidth(Math.max(1f, dp * 1.3f));
      grip.setStrokeCap(Paint.Cap.ROUND);
      grip.setColor(modo == 2 || modo == 3 ? 0xCCFFFFFF : 0x59FFFFFF);
      float gx = pw - 7 * dp, gy = ph - 7 * dp;
      for (int i = 1; i <= 3; i++)
        c.drawLine(gx - i * 3.5f * dp, gy, gx, gy - i * 3.5f * dp, grip);

      if (sl >= 0) c.restoreToCount(sl);
      c.restore();
    }

    /** Devolve "a  b  c" só com os pedaços não-nulos, separados por 2
     *  espaços — assim o sub da linha não deixa um separador solto quando
     *  um dado entre os extras (uso/MHz/temp) falta. */
    private static String junta(String a, String b, String cc) {
      StringBuilder sb = new StringBuilder();
      for (String s : new String[] { a, b, cc })
        if (s != null) {
          if (sb.length() > 0) sb.append("  ");
          sb.append(s);
        }
      return sb.length() == 0 ? null : sb.toString();
    }

    /** Uma linha compacta: rótulo à esquerda, valor principal (truncado
     *  com "…" se não couber) e extras alinhados à direita — numa só
     *  linha. Devolve o y da próxima linha. */
    private float linha(Canvas c, String rot, String valor, String extra, float x, float y,
                       float pw, Paint rotP, Paint valP, Paint subP, float espaco) {
      // Values start 48 dp from the left edge. Extras are right-aligned at `pw − x` and take space
      // away from the value.
      float coluna = x + 48 * dp; // segunda coluna
      float yT = y + espaco * 0.80f;
      c.drawText(rot, x, yT, rotP);
      float xr = pw - x, dispon = xr - coluna;
      if (extra != null) {
        subP.setTextSize(10.5f * dp);
        float we = subP.measureText(extra);
        c.drawText(extra, xr - we, yT, subP);
        dispon -= we + 8 * dp;
      }
      String v = valor;
      // Drops two characters at a time but keeps at least 3, then trims and adds "…". `valor` must
      // not be null.
      while (v.length() > 3 && valP.measureText(v) > dispon)
        v = v.substring(0, v.length() - 2);
      if (!v.equals(valor)) v = v.trim() + "…";
      c.drawText(v, coluna, yT, valP);
      // The step of `espaco` + 10 dp must stay equal to the row height used for `ph` in onDraw.
      return y + espaco + 10 * dp;
    }

    private String termico() {
      // Levels 1 and 2 get their own labels and 3 to 6 share one. Any other value gives no extra
      // text.
      switch (sen.termico) {
        case 1: return Tr.t("Morno");
        case 2: return Tr.t("Quente");
        case 3: case 4: case 5: case 6: return Tr.t("Muito quente");
        default: return null;
      }
    }

    /** Gráfico pequeno da curva de FPS: linha fina na cor do estado,
     *  área preenchida em degradê e guias discretas de 60 e 30 fps. */
    private void grafico(Canvas c, RectF area, int cor) {
      // At least two samples are needed for a line.
      int n = Math.min(nHist, hist.length);
      if (n < 2) return;
      // The top of the scale is at least 61 so the 60 fps guide stays inside the area. Above that
      // it follows the highest sample.
      float fim = 61f;
      for (int i = 0; i < n; i++) fim = Math.max(fim, hist[i]);
      Path linha = new Path();
      Path preenchido = new Path();
      for (int i = 0; i < n; i++) {
        float vf = hist[(nHist - n + i) % hist.length];
        // x is spaced for a full ring of 48, so with fewer samples the curve fills only the left
        // part. Example: 24 samples reach about half the width.
        float gx = area.left + area.width() * i / (hist.length - 1);
        // The sample index starts at the oldest kept value, so the newest is always the rightmost
        // point.
        float gy = area.bottom - area.height() * Math.min(1f, vf / fim);
        if (i == 0) {
          linha.moveTo(gx, gy);
          preenchido.moveTo(gx, area.bottom);
          preenchido.lineTo(gx, gy);
        } else {
          linha.lineTo(gx, gy);
          preenchido.lineTo(gx, gy);
        }
        // Closes the fill straight down from the last point to the bottom edge.
        if (i == n - 1) preenchido.lineTo(gx, area.bottom);
      }
      preenchido.close();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setShader(new LinearGradient(0, area.top, 0, area.bottom,
          alfa(cor, 0.35f), alfa(cor, 0f), Shader.TileMode.CLAMP));
      c.drawPath(preenchido, p);
      Paint curva = new Paint(Paint.ANTI_ALIAS_FLAG);
      curva.setStyle(Paint.Style.STROKE);
      curva.setStrokeWidth(dp * 1.4f);
      curva.setStrokeJoin(Paint.Join.ROUND);
      curva.setColor(cor);
      c.drawPath(linha, curva);
      // Guias 60 e 30 fps, discretas
      Paint guia = new Paint(Paint.ANTI_ALIAS_FLAG);
      guia.setColor(0x22FFFFFF);
      float g60 = area.bottom - area.height() * 60f / fim;
      float g30 = area.bottom - area.height() * 30f / fim;
      c.drawRect(area.left, g60, area.right,
                 g60 + Math.max(1, dp * 0.6f), guia);
      c.drawRect(area.left, g30, area.right,
                 g30 + Math.max(1, dp * 0.6f), guia);
    }

    // --- gestos: arrastar, alça de resize (tamanho), pinça; só sobre o próprio painel ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      int acao = ev.getActionMasked();
      if (acao == MotionEvent.ACTION_DOWN) {
        // Returning false when hidden, still fading in (entrada < 0.5) or outside the panel lets
        // the touch reach what is below.
        if (!ligado || entrada < 0.5f || !caixa.contains(ev.getX(), ev.getY()))
          return false; // não é nosso: deixa passar para o jogo/menu
        // A 30 dp square at the bottom-right corner starts a resize. Anywhere else on the panel
        // starts a drag.
        float slop = 30 * dp;
        // canto inferior-direito = alça de resize; o resto do painel arrasta
        modo = (ev.getX() > caixa.right - slop && ev.getY() > caixa.bottom - slop) ? 2 : 1;
        tx = ev.getX();
        ty = ev.getY();
        ox = caixa.left;
        oy = caixa.top;
        escalaInicial = escala;
        // Stops parents from stealing the gesture while the panel is moved.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
      }
      if (acao == MotionEvent.ACTION_MOVE) {
        if (modo == 1) {
          // Arrastar: segue o dedo, preso dentro da view.
          float nx = ox + ev.getX() - tx;
          float ny = oy + ev.getY() - ty;
          // Math.max(1, ...) avoids dividing by zero before the view has a size.
          px = Math.max(0, Math.min(getWidth() - caixa.width(), nx))
              / Math.max(1, getWidth());
          py = Math.max(0, Math.min(getHeight() - caixa.height(), ny))
              / Math.max(1, getHeight());
        } else if (modo == 2) {
          // resize pela alça: a escala acompanha a nova largura pedida
          // pelo deslocamento horizontal do dedo.
          escala = limitar(escalaInicial * ((larguraPainel * escalaInicial + ev.getX() - tx)
              / (larguraPainel * escalaInicial)));
          // The scale follows the new scaled width divided by the old one. Example: width 248,
          // scale 1, finger moved 124 to the right gives 1.5. The top-left corner stays fixed.
          px = ox / Math.max(1, getWidth());
          py = oy / Math.max(1, getHeight());
        } else if (modo == 3 && ev.getPointerCount() >= 2) {
          // pinça: escala proporcional à distância entre os dedos
          float d = distancia(ev);
          // `distanciaInicial` is at least 1, so this never divides by zero.
          escala = limitar(escalaInicial * d / distanciaInicial);
          px = ox / Math.max(1, getWidth());
          py = oy / Math.max(1, getHeight());
        }
        invalidate();
        return true;
      }
      if (acao == MotionEvent.ACTION_POINTER_DOWN) {
        // A pinch starts only if the first finger began a gesture on the panel and exactly two
        // fingers are down.
        if (modo != 0 && ev.getPointerCount() == 2) {
          modo = 3;
          // The scale is re-based so the pinch continues from the current size, even after a
          // resize.
          distanciaInicial = Math.max(1, distancia(ev));
          escalaInicial = escala;
        }
        return true;
      }
      if (acao == MotionEvent.ACTION_POINTER_UP) {
        if (modo == 3) {
          // volta a arrastar com o dedo que ficou
          int idx = ev.getActionIndex() == 0 ? 1 : 0;
          // The start point is re-based on the remaining finger and the current corner, so the
          // panel does not jump when the drag resumes.
          modo = 1;
          tx = ev.getX(idx);
          ty = ev.getY(idx);
          ox = caixa.left;
          oy = caixa.top;
        }
        return true;
      }
      if (acao == MotionEvent.ACTION_UP || acao == MotionEvent.ACTION_CANCEL) {
        if (modo != 0) {
          modo = 0;
          // apply() saves the position and scale without blocking the UI thread. It runs only if a
          // gesture was active.
          prefs.edit().putFloat("x", px).putFloat("y", py)
               .putFloat("escala", escala).apply();
          invalidate();
        }
        return true;
      }
      // Other actions are consumed only while a gesture owns the touch.
      return modo != 0;
    }

    // escala permitida: de 0.6 a 1.8
    private static float limitar(float v) { return Math.max(0.6f, Math.min(1.8f, v)); }

    private static float distancia(MotionEvent ev) {
      float dx = ev.getX(0) - ev.getX(1);
      float dy = ev.getY(0) - ev.getY(1);
      return (float) Math.sqrt(dx * dx + dy * dy);
    }
  }
}
