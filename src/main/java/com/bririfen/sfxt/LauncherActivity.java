package com.bririfen.sfxt;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Owns a single Tela and connects it to the platform. Tela calls back here for the permission
 * screen, the document pickers, links and launching the game, and picker results come back through
 * onActivityResult, which writes into Tela's fields.
 */
public final class LauncherActivity extends Activity {
    /** Pedidos dos seletores do Android. */
    static final int PEDIDO_ZIP = 1, PEDIDO_MOD = 2, PEDIDO_PKG = 3, PEDIDO_RIF = 4, PEDIDO_PASTA = 5;

    /**
     * The only view. It is created in onCreate and used by every callback below, so the later
     * callbacks can assume it exists.
     */
    private Tela tela;
    /**
     * Uptime in milliseconds of the last back press that showed the exit warning. It stays 0 until
     * the first press, which is why the first press always warns instead of exiting.
     */
    private long voltouEm;

    @Override
    protected void onCreate(android.os.Bundle salvo) {
        super.onCreate(salvo);
        // Storage paths and the visual style are loaded before the view is built: Tela's
        // constructor already creates an Estilo.Vidro, and the conferir call from onResume reads
        // Pastas.raiz().
        Pastas.carregar(this);
        Estilo.carregar(this);
        tela = new Tela(this);
        setContentView(tela);
        // Focus is requested so that controller and keyboard keys reach Tela.onKeyDown. Tela asks
        // for focus again in onAttachedToWindow.
        tela.requestFocus();
        // The intro plays only on a fresh start. When the activity is recreated with saved state,
        // aberturaT keeps the -1 set in Tela's constructor and the menu appears at once.
        if (salvo == null) tela.comecarAbertura();
    }

    @Override
    protected void onResume() {
        // The conferir call that follows re-reads the permission, the game folder, missing files,
        // drivers and art. Granting access in Settings and returning is therefore enough to bring
        // the menu up to date.
        super.onResume();
        // o acesso aos arquivos pode ter sido dado enquanto o app estava fora
        tela.conferir();
    }

    @Override
    public void onBackPressed() {
        // Tela.voltar returns true when it skipped the intro or closed a sheet. Only when nothing
        // was open does back fall through to the two-press exit.
        if (!tela.voltar()) voltarDoSistema();
    }

    /** Acesso a todos os arquivos (a pasta do jogo fica no armazenamento do celular). */
    static boolean temAcesso() {
        // Uses the overload of isExternalStorageManager that takes a path, applied to the storage
        // root, because the game folder is read straight from shared storage with plain File APIs.
        return android.os.Environment.isExternalStorageManager(android.os.Environment.getExternalStorageDirectory());
    }

    /** A tela do Android que dá acesso a todos os arquivos para este app. */
    void pedirAcesso() {
        // The settings screen for this package is tried first. Devices without that screen throw
        // ActivityNotFoundException and get the general all-files-access list instead, where the
        // user has to find the app by hand.
        try {
            startActivity(new Intent(
                    android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }
    }

    /** Abre o jogo com a biblioteca principal, ou a prévia dos controles ("previa"). */
    void jogar(String principal) {
        // The library name travels in the extra named principal. The special value previa opens
        // the on-screen controls preview instead of the game.
        startActivity(new Intent(this, GameActivity.class).putExtra("principal", principal));
    }

    void abrirLink(String url) {
        // When no installed app can open the URI, only a short toast appears and the launcher
        // stays where it was.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, Tr.t("Não foi possível abrir o link"), Toast.LENGTH_SHORT).show();
        }
    }

    /** Voltar na tela principal: o primeiro avisa, o segundo em 2 s sai. */
    void voltarDoSistema() {
        // Worked example: a press at 10000 ms stores 10000 and warns. A second press at 11500 ms
        // comes 1500 ms later, under 2000, so the activity finishes. Had it come at 12500 ms, it
        // would warn again and start a new window.
        long agora = SystemClock.uptimeMillis();
        if (voltouEm > 0 && agora - voltouEm < 2000) {
            finish();
            return;
        }
        voltouEm = agora;
        Toast.makeText(this, Tr.t("Aperte voltar de novo para sair"), Toast.LENGTH_SHORT).show();
    }

    private boolean seletor(Intent i, int pedido) {
        // Returns false instead of crashing when no app handles the picker intent, so each caller
        // can show a toast that names a manual alternative.
        try {
            startActivityForResult(i, pedido);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    private static Intent abrirDocumento(String tipo) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // the ZIP and mod branches of onActivityResult read from.
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType(tipo);
    }

    /** O .zip de um driver, escolhido no aparelho. */
    void escolherZip() {
        // The chosen driver ZIP comes back under PEDIDO_ZIP and is copied, imported and selected
        // in onActivityResult.
        if (!seletor(abrirDocumento("application/zip"), PEDIDO_ZIP))
            Toast.makeText(this, Tr.t("Sem seletor de arquivos: copie o .zip para a pasta drivers do jogo"), Toast.LENGTH_LONG).show();
    }

    /** O .zip de um mod, escolhido no aparelho. */
    void escolherZipMod() {
        // Without a picker, the toast tells the user to copy the mod folder by hand into the mods
        // folder under the current game root.
        if (!seletor(abrirDocumento("application/zip"), PEDIDO_MOD))
            Toast.makeText(this, Tr.t("Sem seletor de arquivos: copie a pasta do mod para ")
                    + Mods.pasta(Pastas.raiz()).getPath(), Toast.LENGTH_LONG).show();
    }

    /** O PKG ou o work.bin (PEDIDO_PKG, PEDIDO_RIF). */
    void escolherArquivo(int pedido) {
        // Any MIME type is accepted because the package and license files have no dependable type.
        // onActivityResult then insists that the result maps to a real file.
        if (!seletor(abrirDocumento("*/*"), pedido))
            Toast.makeText(this, Tr.t("Sem seletor de arquivos neste celular"), Toast.LENGTH_LONG).show();
    }

    /** A pasta do jogo já copiada do PC. */
    void escolherPasta() {
        // ACTION_OPEN_DOCUMENT_TREE returns a tree URI, and arquivoReal maps it back to a
        // filesystem path when called with its tree flag set.
        if (!seletor(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PEDIDO_PASTA))
            Toast.makeText(this, Tr.t("Sem seletor de pastas neste celular"), Toast.LENGTH_LONG).show();
    }

    /** O caminho real de um documento do armazenamento do celular (ou de um file://), ou null. */
    private static File arquivoReal(Uri u, boolean arvore) {
        if ("file".equals(u.getScheme())) return new File(u.getPath());
        try {
            String id = arvore ? android.provider.DocumentsContract.getTreeDocumentId(u)
                    : android.provider.DocumentsContract.getDocumentId(u);
            return new File(Pastas.caminhoDaArvore(id));
        } catch (Exception e) {
            return null;
        }
    }

    /** O nome de um documento escolhido. */
    private String nomeDe(Uri u) {
        // Asks the provider for DISPLAY_NAME, and try-with-resources closes the cursor. When the
        // query throws, returns no cursor or returns no rows, the last path segment of the URI is
        // used instead.
        try (android.database.Cursor c = getContentResolver().query(u,
                new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (Exception semNome) {
            // cai no fim do caminho
        }
        return u.getLastPathSegment();
    }

    @Override
    protected void onActivityResult(int pedido, int resultado, Intent dados) {
        super.onActivityResult(pedido, resultado, dados);
        // A canceled picker, or a result without a URI, is ignored before any branch runs; in that
        // case the view is not even invalidated.
        if (resultado != RESULT_OK || dados == null || dados.getData() == null) return;
        Uri u = dados.getData();
        // The PKG and the license must resolve to an existing file on device storage. A URI from a
        // provider without a real path fails arquivoReal and only shows the hint. On success the
        // file goes into the matching Tela field, and the install sheet shows it on its next draw.
        if (pedido == PEDIDO_PKG || pedido == PEDIDO_RIF) {
            File f = arquivoReal(u, false);
            if (f == null || !f.isFile()) {
                Toast.makeText(this, Tr.t("Abra o arquivo pelo armazenamento do celular (não por Recentes ou Downloads)"), Toast.LENGTH_LONG).show();
            } else if (pedido == PEDIDO_PKG) tela.pkgEscolhido = f;
            else tela.rifEscolhido = f;
        } else if (pedido == PEDIDO_PASTA) {
            // Folder branch, in order: a null path, then an item reported missing by
            // Pastas.faltando, then success. On success the path is saved, the install sheet is
            // closed with voltar, and conferir reloads permission, root and art from the new
            // folder.
            File f = arquivoReal(u, true);
            String falta = f == null ? null : Pastas.faltando(f);
            if (f == null) {
                Toast.makeText(this, Tr.t("Não deu para usar essa pasta"), Toast.LENGTH_LONG).show();
            } else if (falta != null) {
                Toast.makeText(this, Tr.t("Essa pasta não tem: ") + falta, Toast.LENGTH_LONG).show();
            } else {
                Pastas.guardar(this, f.getPath());
                Toast.makeText(this, Tr.t("Pasta do jogo: ") + f.getPath(), Toast.LENGTH_LONG).show();
                tela.voltar();
                tela.conferir();
            }
        } else if (pedido == PEDIDO_ZIP) {
            // The display name is read first because Drivers.id builds the driver id from it. The
            // stream is then copied to driver.zip in the cache, replacing any earlier copy,
            // imported, deleted and made the active choice. Any exception along the way, from I/O
            // or from the import, ends in one toast that shows the exception message.
            String nome = nomeDe(u);
            try {
                File zip = new File(getCacheDir(), "driver.zip");
                try (InputStream in = getContentResolver().openInputStream(u)) {
                    Files.copy(in, zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                String id = Drivers.id(nome);
                Drivers.importar(this, zip, id);
                zip.delete();
                Drivers.escolher(this, id);
                Toast.makeText(this, Tr.t("Instalado e em uso no próximo jogo: ") + Drivers.rotulo(this, id), Toast.LENGTH_LONG).show();
                tela.conferir();
            } catch (Exception e) {
                Toast.makeText(this, Tr.t("Não instalou: ") + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (pedido == PEDIDO_MOD) {
            // Mods are installed straight from the picker stream. Mods.instalarZip returns the
            // folder name shown in the toast, and recarregarMods refreshes the open list and the
            // pack flag.
            try (InputStream in = getContentResolver().openInputStream(u)) {
                String pasta = Mods.instalarZip(Pastas.raiz(), in, nomeDe(u));
                Toast.makeText(this, Tr.t("Mod instalado: ") + pasta + Tr.t(" (adaptado na próxima abertura do jogo)"), Toast.LENGTH_LONG).show();
                tela.recarregarMods();
            } catch (Exception e) {
                Toast.makeText(this, Tr.t("Não instalou: ") + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Redraws after every handled result, so a new PKG, license, folder, driver or mod appears
        // without waiting for another event.
        tela.invalidate();
    }

    /** Seta circular (atualizar): arco de 300° com a ponta em seta, centrado em (cx, cy). */
    static void setaCircular(Canvas c, float cx, float cy, float dp, Paint p) {
        // Worked example with dp = 2: r is 16 px, and the arc starts at -60 degrees and sweeps 300
        // degrees clockwise to 240 degrees, leaving a 60-degree gap at the upper right. The
        // arrowhead is built at the -60 degree point, cx + 8 and cy - 13.86 px, on one side of
        // that gap.
        float r = 8f * dp;
        c.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -60f, 300f, false, p);
        // ponta no fim do arco (ângulo -60°)
        double a = Math.toRadians(-60);
        // The point on the circle at -60 degrees. The two short strokes of the path below meet
        // there to form the V of the arrowhead.
        float px = cx + r * (float) Math.cos(a), py = cy + r * (float) Math.sin(a);
        Path seta = new Path();
        seta.moveTo(px - 4.5f * dp, py - 1.5f * dp);
        seta.lineTo(px, py);
        seta.lineTo(px + 1f * dp, py - 5f * dp);
        c.drawPath(seta, p);
    }

    /**
     * Draws the launcher menu and its panels and routes touches. The boolean flags pick which
     * panel is open, and touch handling checks them in a fixed order.
     *
     * Launcher view. NOMES, LIBS, HEROI_AX, HEROI_AY, heroi and cartao are indexed by game.
     * focoAnim and alvo are also indexed by shortcut ids up to 14, so those two arrays must be
     * longer than 14.
     *
     * View that draws the launcher's icons and glass, white and gold buttons. Per-icon state lives
     * in arrays indexed by the same idx.
     *
     * Custom view that paints an animated handheld console. Every timing helper below runs on the
     * same time value t, so the phases of the different effects stay in step.
     */
    private static final class Tela extends View {

        /**
         * The hosting activity. It supplies toasts, window flags, pickers and the Context passed
         * to the storage, driver and translation helpers.
         */
        private final LauncherActivity act;
        /**
         * Display density. Every size in this view is written in dp and multiplied by it, so 52f *
         * dp is 156 px on a density-3 screen.
         */
        private final float dp;
        /**
         * Background art per game index, filled by lerArtes. The draw, proximoFundo and
         * trocarFundo all skip null entries.
         */
        private final Bitmap[] heroi;
        /**
         * Square cover per game index for the card row. A null entry is drawn as a plain dark
         * square.
         */
        private final Bitmap[] cartao;
        /**
         * Blurred alpha mask of the logo. destaque paints it in translucent black under the logo
         * as its shadow, and definirLogo rebuilds it whenever the logo changes.
         */
        private Bitmap sombraLogo;
        private Bitmap logo;
        /**
         * Set by the first lerArtes call so that conferir does not reload images on every resume.
         * A finished install clears it so the new files are picked up.
         */
        private boolean artesLidas;
        // Ponto do choque sobre o fundo, em frações de 0 a 1 da largura (U) e da altura (V).
        private float choqueU, choqueV;
        /**
         * Panel flags for the install sheet and the driver sheet. voltar clears them together with
         * every other panel flag.
         */
        private boolean instalar, drivers;
        /**
         * Files for the install, set by onActivityResult or found by abrirInstalacao. Null means
         * not chosen yet, which makes iniciarInstalacao stop with a toast.
         */
        File pkgEscolhido;
        File rifEscolhido;
        /**
         * Number of entries in the HD texture folder. -1 means not counted yet, and telaProporcao
         * counts lazily on its next draw.
         */
        private int texturasHd;
        // A instalação roda em outra thread; cancelarInst é consultado entre as etapas para pará-la.
        private volatile boolean rodandoInst, cancelarInst;
        /**
         * Message of the last failed install. It outlives the worker thread so the sheet can show
         * it and mark the action row as stopped.
         */
        private volatile String erroInst;
        /**
         * Progress of the current download or install, in whatever units the reporting callback
         * uses. A totalAtu of 0 means the total is unknown, so no percentage and no bar fill are
         * drawn.
         */
        private volatile long feitoAtu, totalAtu;
        /**
         * True while the launcher update check runs. The install and the pack download refuse to
         * start while it is set.
         */
        private volatile boolean buscandoAtu;
        // Instalar também as texturas HD junto com o jogo.
        private boolean querTexturas;
        /**
         * soTexturas switches the install sheet to textures only. acesso caches the all-files
         * permission check done in conferir, and most sheets test it before opening.
         */
        private boolean soTexturas, acesso;
        /**
         * What the game folder lacks, as reported by Pastas.faltando, or the literal acesso when
         * permission is missing. Null means the game is ready, which turns the main button into
         * play.
         */
        private String falta;
        /**
         * Hit rectangles of the install sheet rows, rebuilt on every draw with one entry per row
         * index.
         */
        private final List<RectF> linhasN;

        /**
         * Also serves as the cancel button: while an install runs, a second call only raises
         * cancelarInst and shows a toast, and the worker sees the flag at its next check.
         */
        private void iniciarInstalacao() {
            if (rodandoInst) {
                cancelarInst = true;
                Toast.makeText(act, Tr.t("Cancelando..."), Toast.LENGTH_SHORT).show();
                return;
            }
            // The update check and the pack download report through the same progress fields, so
            // an install cannot start while either is running.
            if (buscandoAtu || baixandoExtra) {
                Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (pkgEscolhido == null || rifEscolhido == null) {
                Toast.makeText(act, Tr.t("Falta o PKG ou o work.bin"), Toast.LENGTH_LONG).show();
                return;
            }
            // The flags are set on the UI thread before the worker starts, so a tap that arrives
            // right away already sees rodandoInst and becomes a cancel.
            rodandoInst = true;
            cancelarInst = false;
            erroInst = null;
            // The current choices are copied into finals, so taps on the sheet while the job runs
            // cannot change the files or the mode the worker uses.
            final File pkg = pkgEscolhido;
            final File rif = rifEscolhido;
            final boolean soTex = soTexturas;
            final boolean comTexturas = soTex || querTexturas;
            // Só as texturas vão para a pasta já instalada; o jogo vai para o destino escolhido.
            File destino = soTex ? raiz : null;
            // A texture-only install goes into the existing game root. When that root is null, and
            // always for a full install, the default folder from destinoInstalacao is used.
            if (destino == null) destino = destinoInstalacao();
            final File pasta = destino;
            // The screen is kept on for the whole job. The flag is cleared in the posted
            // completion block, after success and after failure alike.
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            new Thread(() -> {
                // Runs on the worker thread: it writes the volatile progress fields and calls
                // postInvalidate, because invalidate may only be called from the UI thread.
                Instalador.Aviso aviso = (etapa, feito, total) -> {
                    etapaAtu = etapa;
                    feitoAtu = feito;
                    totalAtu = total;
                    postInvalidate();
                };
                // Cancelling works through an exception: throwing Instalador.Erro unwinds the
                // worker into the catch below, which records Cancelado as erroInst.
                Instalador.Cancelar cancelar = () -> {
                    if (cancelarInst) throw new Instalador.Erro(Tr.t("Cancelado"));
                };
                String resultado;
                try {
                    // Order matters: the license is read and the PKG is checked first, then the
                    // key is derived from the license and the PKG's SHA-256. Hashing reports
                    // progress and can be cancelled, and every later step receives this key.
                    aviso.andou(Tr.t("Conferindo a licença"), 0L, 0L);
                    byte[] licenca = Instalador.lerLicenca(rif);
                    Instalador.conferirPkg(pkg);
                    byte[] chave = Instalador.derivar(licenca, Instalador.sha256Pkg(pkg, aviso, cancelar));
                    // The destination is created before the space check, because getUsableSpace
                    // reports 0 for a path that does not exist.
                    pasta.mkdirs();
                    if (!soTex) {
                        aviso.andou(Tr.t("Procurando a versão mais nova"), 0L, 0L);
                        // A null source means nothing has been published yet, and that is reported
                        // as a plain error. Network failures are thrown by fonte itself.
                        Instalador.Fonte fonte = fonte("dados", pasta);
                        if (fonte == null) {
                            throw new Instalador.Erro(Tr.t("Ainda não há uma versão publicada no GitHub"));
                        }
                        Instalador.Pacote pacote = Instalador.abrir(fonte, chave);
                        // Required space is the manifest value under the key original plus a fixed
                        // margin. For example, a manifest value of 3000000000 needs 7823449600
                        // bytes free, which gb shows as 7,8 GB.
                        long precisa = pacote.man.optLong("original") + 4823449600L;
                        if (pasta.getUsableSpace() < precisa) {
                            throw new Instalador.Erro(Tr.t("falta espaço: precisa de ") + gb(precisa)
                                    + Tr.t(", livres ") + gb(pasta.getUsableSpace()));
                        }
                        Instalador.instalar(fonte, pacote, chave, pasta, Tr.t("Instalando os dados do jogo"),
                                aviso, cancelar);
                        // After the data, the app part is extracted from the PKG and the license
                        // into the game subfolder of the destination.
                        Instalador.extrairApp(act, pkg, rif, new File(pasta, "game"), aviso, cancelar);
                    }
                    // The key is saved on every successful path, texture-only included, so later
                    // HD texture installs from the display sheet can skip choosing the PKG and
                    // license again.
                    Instalador.guardarChave(act, chave);
                    // HD textures are optional here. A missing texture release is an error only in
                    // texture-only mode; in a full install it is skipped without a message.
                    if (comTexturas) {
                        aviso.andou(Tr.t("Procurando as texturas HD"), 0L, 0L);
                        Instalador.Fonte fonte = fonte("opcional-texturas_hd", pasta);
                        if (fonte != null) {
                            Instalador.instalar(fonte, Instalador.abrir(fonte, chave), chave, pasta,
                                    Tr.t("Instalando as texturas HD"), aviso, cancelar);
                        } else if (soTex) {
                            throw new Instalador.Erro(Tr.t("As texturas HD ainda não estão nas releases"));
                        }
                    }
                    resultado = Tr.t(soTex ? "Texturas HD instaladas" : "Jogo instalado");
                } catch (Exception e) {
                    // Some exceptions carry no message, so toString is used so that the sheet
                    // never shows the word null.
                    erroInst = e.getMessage() != null ? e.getMessage() : e.toString();
                    resultado = null;
                } finally {
                    // Cleared in finally, before the completion is posted, so the sheet stops
                    // showing progress on every path the worker can take.
                    rodandoInst = false;
                    etapaAtu = null;
                }
                final String mensagem = resultado;
                // The completion runs on the UI thread. Success saves the folder (full installs
                // only), closes the sheet, forces textures and art to be re-read and calls
                // conferir. Failure keeps the sheet open with erroInst, and the toast tells the
                // user that installing again continues where it stopped.
                post(() -> {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mensagem != null) {
                        if (!soTex) Pastas.guardar(act, pasta.getPath());
                        instalar = false;
                        texturasHd = -1;
                        artesLidas = false;
                        conferir();
                        Toast.makeText(act, mensagem, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(act, Tr.t("A instalação parou: ") + erroInst
                                + Tr.t(" (toque em Instalar para continuar de onde parou)"), Toast.LENGTH_LONG).show();
                    }
                    invalidate();
                });
            }, "instalar").start();
            // Immediate redraw, so the action row already reads Cancelar before the worker reports
            // anything.
            invalidate();
        }

        /**
         * Used by the display sheet once a key is stored. Unlike iniciarInstalacao it never turns
         * into a cancel, and it refuses to start while any download or install is running.
         */
        private void instalarTexturas(byte[] chave) {
            if (buscandoAtu || baixandoExtra || rodandoInst) {
                Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            rodandoInst = true;
            cancelarInst = false;
            final File pasta = raiz;
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            new Thread(() -> {
                Instalador.Aviso aviso = (etapa, feito, total) -> {
                    etapaAtu = etapa;
                    feitoAtu = feito;
                    totalAtu = total;
                    postInvalidate();
                };
                Instalador.Cancelar cancelar = () -> {
                    if (cancelarInst) throw new Instalador.Erro(Tr.t("Cancelado"));
                };
                String resultado;
                try {
                    aviso.andou(Tr.t("Procurando as texturas HD"), 0L, 0L);
                    Instalador.Fonte fonte = fonte("opcional-texturas_hd", pasta);
                    if (fonte == null) {
                        throw new Instalador.Erro(Tr.t("As texturas HD ainda não estão nas releases"));
                    }
                    Instalador.Pacote pacote = Instalador.abrir(fonte, chave);
                    // O que já há de texturas é descontado do espaço necessário.
                    long precisa = pacote.man.optLong("original")
                            - Extras.tamanhoDe(new File(pasta, "data/texpack_vita3k")) + 67108864L;
                    // Already installed textures are subtracted. Worked example: a manifest value
                    // of 6000000000 with 2000000000 bytes already present needs 4000000000 plus
                    // the small fixed margin, so a resumed run only asks for the space it still
                    // needs.
                    if (pasta.getUsableSpace() < precisa) {
                        throw new Instalador.Erro(Tr.t("falta espaço: precisa de ") + gb(precisa)
                                + Tr.t(", livres ") + gb(pasta.getUsableSpace()));
                    }
                    Instalador.instalar(fonte, pacote, chave, pasta, Tr.t("Instalando as texturas HD"), aviso, cancelar);
                    resultado = Tr.t("Texturas HD instaladas");
                } catch (Exception e) {
                    // Failures go straight into the toast text instead of erroInst, so the install
                    // sheet's stopped state is left alone.
                    resultado = Tr.t("Texturas HD") + Tr.t(" não instalou: ") + e.getMessage()
                            + Tr.t(" (toque de novo para continuar de onde parou)");
                } finally {
                    rodandoInst = false;
                    etapaAtu = null;
                }
                final String mensagem = resultado;
                post(() -> {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // -1 makes telaProporcao count the texture folder again on its next draw,
                    // after success or failure.
                    texturasHd = -1;
                    Toast.makeText(act, mensagem, Toast.LENGTH_LONG).show();
                    invalidate();
                });
            }, "texturas").start();
            invalidate();
        }

        /**
         * Draws the install sheet as a scrolling window of rows. Row types come from
         * linhasInstalar, and escolherInstalar and the touch handler use the same index order
         * through linhasN.
         */
        private void telaInstalar(Canvas canvas, int largura, int altura) {
            float topo = folha(canvas, largura, altura, false, Tr.t(soTexturas ? "Texturas HD" : "Instalar o jogo"),
                    soTexturas ? Tr.t("Elas abrem com a chave do seu jogo: escolha o PKG e o work.bin uma vez")
                    : Tr.t("O jogo sai do seu PKG americano (PCSE00005) e do work.bin; os dados vêm cifrados do GitHub"));
            int[] linhas = linhasInstalar();
            float altLinha = dp * 58f;
            float x = dp * 16f + folhaR.left;
            float larg = folhaR.width() - dp * 32f;
            // Quantas linhas cabem, e a partir de qual se mostra para que a escolhida fique à vista.
            int cabem = Math.max(2, (int) ((folhaR.bottom - dp * 16f - topo) / altLinha));
            // Worked example: with 5 rows, cabem 3 and escolhido 4, primeira is min(2, 2) = 2 and
            // ultima is 4. With escolhido 0, min(-2, 2) = -2 is clamped to 0, showing rows 0 to 2.
            int primeira = Math.max(0, Math.min(escolhido - cabem + 1, linhas.length - cabem));
            int ultima = Math.min(linhas.length, cabem + primeira) - 1;
            // Every row gets an entry, hidden ones an empty RectF, so index k in linhasN always
            // matches row k while the window is scrolled.
            linhasN.clear();
            // The group background is only as tall as the visible rows.
            grupo(canvas, x, topo, larg, (ultima - primeira + 1) * altLinha);
            for (int n = 0; n < linhas.length; n++) {
                if (n < primeira || n > ultima) {
                    linhasN.add(new RectF());
                    continue;
                }
                int pos = n - primeira;
                RectF caixa = new RectF(x, topo + pos * altLinha, x + larg, topo + (pos + 1) * altLinha);
                linhasN.add(caixa);
                int cor = Estilo.LARANJA;
                String rotulo;
                String subtitulo;
                String titulo;
                // The switch is on the row type, not its position, because texture-only mode drops
                // types 2 and 4 and moves the action row up.
                switch (linhas[n]) {
                    case 0:
                        // File rows turn green with Achado when a file is set and stay orange with
                        // Falta otherwise. The subtitle shows the full path, or asks for a tap to
                        // choose.
                        titulo = Tr.t("PKG do jogo (2,2 GB)");
                        File pkg = pkgEscolhido;
                        subtitulo = pkg != null ? pkg.getPath() : Tr.t("Não encontrado: toque para escolher");
                        rotulo = pkgEscolhido != null ? Tr.t("Achado") : Tr.t("Falta");
                        if (pkgEscolhido != null) cor = Estilo.VERDE;
                        break;
                    case 1:
                        titulo = Tr.t("Licença (work.bin)");
                        File rif = rifEscolhido;
                        subtitulo = rif != null ? rif.getPath() : Tr.t("Não encontrado: toque para escolher");
                        rotulo = rifEscolhido != null ? Tr.t("Achado") : Tr.t("Falta");
                        if (rifEscolhido != null) cor = Estilo.VERDE;
                        break;
                    case 2:
                        titulo = Tr.t("Texturas HD (+5,7 GB)");
                        subtitulo = Tr.t("Opcional: dá para instalar depois em Tela");
                        rotulo = Tr.t(querTexturas ? "Sim" : "Não");
                        cor = querTexturas ? Estilo.VERDE : 0xFF8A8F98;
                        break;
                    case 4:
                        titulo = Tr.t("Já tenho a pasta copiada do PC");
                        subtitulo = Tr.t("Escolher a pasta ") + Pastas.NOME;
                        rotulo = null;
                        cor = Estilo.AZUL;
                        break;
                    // The default branch is type 3, the action row. Its title becomes Cancelar
                    // while an install runs, because the same row cancels.
                    default:
                        titulo = Tr.t(rodandoInst ? "Cancelar" : soTexturas ? "Instalar as texturas HD" : "Instalar");
                        // Worked example: feitoAtu 250 and totalAtu 1000 add the suffix 25%. With
                        // totalAtu 0 only the step name is shown.
                        if (rodandoInst && etapaAtu != null) {
                            subtitulo = etapaAtu + (totalAtu > 0L
                                    ? "  \u00b7  " + Math.round(feitoAtu * 100f / totalAtu) + "%" : "");
                        } else if (erroInst != null) {
                            subtitulo = erroInst;
                        } else if (soTexturas) {
                            subtitulo = Tr.t("Quase 6 GB pela internet (use Wi-Fi)");
                        } else {
                            subtitulo = Tr.t("Use Wi-Fi e deixe o celular carregando, com a tela ligada");
                        }
                        // Label precedence: a stopped install with an error shows Parou in orange;
                        // otherwise there is no label and the color is blue; while running,
                        // Instalando in blue overrides both.
                        if (erroInst != null && !rodandoInst) {
                            rotulo = Tr.t("Parou");
                        } else {
                            rotulo = null;
                            cor = Estilo.AZUL;
                        }
                        if (rodandoInst) {
                            rotulo = Tr.t("Instalando");
                            cor = Estilo.AZUL;
                        }
                        break;
                }
                int tipo = linhas[n];
                // The last visible row drops its divider. The chevron is drawn on the action row
                // and on the folder row, the rows that lead somewhere else.
                linhaLista(canvas, caixa, n == escolhido, n == ultima, titulo, subtitulo, rotulo, cor,
                        tipo == 3 || tipo == 4);
            }
            dicas(canvas, largura, altura, Tr.t("Selecionar"));
        }

        /**
         * Floating progress capsule at the top center, drawn whenever some job has set etapaAtu.
         * The label is copied to a local first because another thread may clear the field during
         * the draw.
         */
        private void barraAtualizacao(Canvas canvas, int largura) {
            String etapa = etapaAtu;
            if (etapa == null) return;
            Paint texto = Estilo.texto(dp, Estilo.T_LEGENDA, Estilo.TEXTO_1);
            String linha = totalAtu > 0L ? etapa + "  \u00b7  " + Math.round(feitoAtu * 100f / totalAtu) + "%" : etapa;
            // At least 260 dp wide, and wider when the text plus 40 dp of padding needs it.
            float larg = Math.max(dp * 260f, texto.measureText(linha) + dp * 40f);
            float centro = largura / 2f;
            float topo = dp * 14f;
            RectF painel = new RectF(centro - larg / 2f, topo, larg / 2f + centro, dp * 40f + topo);
            vidroReal.painel(canvas, Estilo.capsula(painel), painel, 0.5f, false);
            texto.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(linha, centro, painel.top + dp * 17f, texto);
            Paint barra = new Paint(Paint.ANTI_ALIAS_FLAG);
            barra.setColor(0x33FFFFFF);
            RectF trilho = new RectF(painel.left + dp * 16f, painel.bottom - dp * 12f, painel.right - dp * 16f,
                    painel.bottom - dp * 8f);
            canvas.drawRoundRect(trilho, dp * 2f, dp * 2f, barra);
            // The fill is drawn only when the total is known, and its fraction is capped at 1, so
            // a feitoAtu above totalAtu cannot spill past the track.
            if (totalAtu > 0L) {
                barra.setColor(Estilo.AZUL);
                RectF feito = new RectF(trilho.left, trilho.top,
                        trilho.left + trilho.width() * Math.min(1f, (float) feitoAtu / totalAtu), trilho.bottom);
                canvas.drawRoundRect(feito, dp * 2f, dp * 2f, barra);
            }
        }

        /**
         * Full refresh, called on resume, after a folder is chosen and after an install. It starts
         * a silent update check, re-reads permission and root, recomputes what is missing, then
         * imports drivers and reads art, but only with access.
         */
        void conferir() {
            conferirAtualizacao(false);
            acesso = LauncherActivity.temAcesso();
            raiz = Pastas.raiz();
            falta = acesso ? Pastas.faltando(raiz) : "acesso";
            if (acesso) {
                // Driver ZIPs copied into the game's drivers folder are imported on every refresh.
                // The toast appears only when at least one was new.
                int importados = Drivers.importarDaPasta(act, raiz);
                if (importados > 0) Toast.makeText(act,
                        Tr.t("Drivers novos da pasta drivers instalados"), Toast.LENGTH_SHORT).show();
                if (!artesLidas) lerArtes();
            }
            // Starts the background driver check without a result toast. It returns at once if a
            // check is already running.
            rodarAuto(false);
            // The driver list is rebuilt here only while its sheet is open, since opening the
            // sheet rebuilds it anyway.
            if (drivers) montarDrivers();
            invalidate();
        }

        private void lerArtes() {
            // Set first, so a failure below still stops conferir from retrying on every resume.
            artesLidas = true;
            File arte = new File(raiz, "data/ui-arte");
            File sys = new File(Pastas.jogo(raiz), "sce_sys");
            // Pelo menos 1280 px de largura, ou a largura da tela se for maior.
            int largura = Math.max(1280, getResources().getDisplayMetrics().widthPixels);
            // Background precedence: chave.jpg, chave.png, the bundled asset, then pic0 and bg0
            // from the game's sce_sys folder. The first one that decodes wins.
            Bitmap fundo = abrir(new File(arte, "chave.jpg"), largura);
            if (fundo == null) fundo = abrir(new File(arte, "chave.png"), largura);
            if (fundo != null) {
                // O ponto do choque desta imagem vem do chave.txt ("choque=U,V").
                try {
                    // Worked example: a line choque=0.4, 0.9 sets choqueU to 0.4 and choqueV to
                    // 0.9. Values are clamped to 0..1 and later matching lines override earlier
                    // ones. A missing file or a malformed number is ignored along with every other
                    // exception, and the values already set stay.
                    for (String bruta : Files.readAllLines(new File(arte, "chave.txt").toPath())) {
                        String linha = bruta.trim();
                        if (linha.startsWith("choque=")) {
                            String[] partes = linha.substring(7).split(",");
                            choqueU = Math.max(0f, Math.min(1f, Float.parseFloat(partes[0].trim())));
                            choqueV = Math.max(0f, Math.min(1f, Float.parseFloat(partes[1].trim())));
                        }
                    }
                } catch (Exception ignored) { }
            }
            // Sem arte própria, o fundo que vem com o lançador, com o seu ponto do choque fixo.
            if (fundo == null) {
                try (InputStream in = getContext().getAssets().open("ui/fundo_lancador.png")) {
                    fundo = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) { fundo = null; }
                // The bundled background brings its own fixed light point. The game images tried
                // below keep whatever point was set before.
                if (fundo != null) { choqueU = 0.496f; choqueV = 0.904f; }
            }
            // Por último, as imagens do próprio jogo.
            if (fundo == null) fundo = abrir(new File(sys, "pic0.png"), largura);
            if (fundo == null) fundo = abrir(new File(sys, "livearea/contents/bg0.png"), largura);
            heroi[0] = fundo;
            // O cartão usa o icon0 do jogo; sem ele, um recorte quadrado do fundo.
            Bitmap capa = abrir(new File(sys, "icon0.png"), 512);
            // If no background decoded either, quadrado returns null and the card row draws its
            // placeholder.
            cartao[0] = capa != null ? capa : quadrado(fundo, 0.5f);
            // A custom logo of up to 2048 px is used at once. Otherwise the game's logo is
            // obtained on a separate thread, with logo_jogo.png in the art folder passed as its
            // cache file, and applied when it arrives.
            Bitmap proprio = abrir(new File(arte, "logo.png"), 2048);
            if (proprio != null) {
                definirLogo(proprio);
            } else {
                // Sem logo próprio: tirá-lo do jogo em outra thread e desenhá-lo quando chegar.
                final File pastaJogo = Pastas.jogo(raiz);
                final File cache = new File(arte, "logo_jogo.png");
                new Thread(() -> {
                    Bitmap doJogo = LogoDoJogo.obter(pastaJogo, cache);
                    // definirLogo changes view state, so it runs back on the UI thread through
                    // post, followed by a redraw.
                    if (doJogo != null) post(() -> { definirLogo(doJogo); invalidate(); });
                }, "logo-do-jogo").start();
            }
        }

        // Guarda o logo e prepara a sua sombra desfocada.
        private void definirLogo(Bitmap imagem) {
            // Worked example: a logo 600 px wide gets a 5 px blur radius, and any logo under 120
            // px wide uses the 1 px minimum. The offset array filled by extractAlpha is discarded;
            // destaque draws the shadow at a fixed 2 dp by 4 dp offset instead.
            logo = imagem;
            Paint desfoque = new Paint();
            desfoque.setMaskFilter(new BlurMaskFilter(Math.max(1f, logo.getWidth() / 120f), BlurMaskFilter.Blur.NORMAL));
            sombraLogo = logo.extractAlpha(desfoque, new int[2]);
        }

        // Abre a imagem reduzida por potências de 2 enquanto o lado maior ainda chegar a maxLado.
        private static Bitmap abrir(File arquivo, int maxLado) {
            // A missing file returns null, which every caller treats as a cue to try the next
            // source.
            if (!arquivo.isFile()) return null;
            BitmapFactory.Options medida = new BitmapFactory.Options();
            medida.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(arquivo.getPath(), medida);
            // Worked example with maxLado 1280: a 4000x3000 image tests 2000 >= 1280, so amostra
            // becomes 2; the next test, 1000 < 1280, stops, and the image decodes at 2000x1500.
            // The decoded long side never drops below maxLado. If the bounds pass fails, outWidth
            // is -1 and amostra stays 1.
            int amostra = 1;
            while (Math.max(medida.outWidth, medida.outHeight) / (amostra * 2) >= maxLado) amostra *= 2;
            medida.inJustDecodeBounds = false;
            medida.inSampleSize = amostra;
            return BitmapFactory.decodeFile(arquivo.getPath(), medida);
        }

        /**
         * Native library per game index, passed to jogar when the main button is activated on a
         * ready game.
         */
        private static final String[] LIBS  = {"libvt_eboot.so"};
        // Enquadramento do fundo por jogo (0 = esquerda/topo, 0.5 = centro, 1 = direita/base).
        private static final float[] HEROI_AX = {0.5f};
        /**
         * A vertical framing of 0.30 keeps more of the upper part of tall art in view;
         * desenharHeroi applies it.
         */
        private static final float[] HEROI_AY = {0.30f};
        /**
         * Built once and shared by every background draw.
         */
        private static final ColorMatrixColorFilter VIVO = vivo();
        /**
         * Index into alvo of the focused target: game cards first, then shortcut and button ids.
         * Focus starts on 8, the main button.
         */
        private int foco;
        /**
         * Seconds into the intro. -1 means no intro is playing, and the draw, touch and key code
         * all test for values of 0 or more.
         */
        private float aberturaT;
        /**
         * Panel flags; normal navigation opens one at a time. usandoControle records whether the
         * last input came from keys, which turns on focus outlines and tooltips.
         */
        private boolean mods, telaOp, trofeus, apoio, idiomas, usandoControle;
        /**
         * Short status text of the update check, written by its thread and shown in the tooltip of
         * shortcut 14.
         */
        private volatile String estadoAtu;
        /**
         * Mods read from the game root when the mods sheet opens or reloads. On screen, row i
         * shows mod i - 1.
         */
        private List<Mods.Mod> listaMods;
        /**
         * Scroll offset of the mods list in pixels, clamped to 0..maxRolagemM on every draw.
         */
        private float rolagemM;

        /**
         * fundo is the game index of the background drawn on top, fundoAntes the one fading out
         * (or -1), and jogo the game selected in the menu.
         */
        private int fundo, fundoAntes, jogo;
        /**
         * noFundo and noAntes count the seconds since each background started and feed zoom. troca
         * runs from 0 to 1 over 0.8 s for the crossfade, and escalaArte keeps the last cover
         * scale.
         */
        private float escalaArte, noFundo, noAntes, troca;
        /**
         * Pixel position of the light glow, recomputed in desenharHeroi from choqueU and choqueV.
         * The negative choqueX set in the constructor keeps the glow off until art has been drawn.
         */
        private float choqueX, choqueY;
        /**
         * Reused for the additive glows; luzAmbiente sets and clears its transfer mode on every
         * call.
         */
        private final Paint efeito;

        private final Random acaso;
        /**
         * Ember state in five parallel arrays of 40: position, rise speed, brightness and radius.
         */
        private final float[] brX, brY, brV, brVida, brTam;
        /**
         * Becomes true on the first frame that has a real size; at that moment the embers are
         * spread over the whole screen instead of starting below it.
         */
        private boolean brasasProntas;

        // Recorta o maior quadrado possível (deslocado por ax na horizontal) e reduz para 384x384.
        private static Bitmap quadrado(Bitmap bitmap, float ax) {
            // Worked example: a 1920x1080 image gives lado 1080, an x offset of 840 * ax and a y
            // offset of 0. A 1080x1920 image gives an x offset of 0 and a y offset of 840 * 0.3 =
            // 252, biasing the crop toward the top. The crop is then scaled to 384x384 with
            // filtering.
            if (bitmap == null) {
                return null;
            }
            int lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, Math.round((bitmap.getWidth() - lado) * ax),
                    Math.round((bitmap.getHeight() - lado) * 0.3f), lado, lado), 384, 384, true);
        }

        private void focar(int i) {
            // Focusing a game card also switches the background. Other targets only move the focus
            // outline.
            if (i == foco) return;
            foco = i;
            if (i < NOMES.length && i != jogo) {
                jogo = i;
                trocarFundo(i, false);
            }
            invalidate();
        }

        // Próximo fundo com arte diferente da atual; se não houver, fica o atual.
        private int proximoFundo() {
            // Walks the indices after fundo, wrapping around, and skips any that share the same
            // Bitmap. With a single game it always returns fundo.
            for (int passo = 1; passo <= NOMES.length; passo++) {
                int cand = (fundo + passo) % NOMES.length;
                if (heroi[cand] != null && heroi[cand] != heroi[fundo]) return cand;
            }
            return fundo;
        }

        // Troca com crossfade: mantém o quadro antigo em fundoAntes e mistura com o novo.
        private void trocarFundo(int novo, boolean carregar) {
            // noFundo is reset before the early returns, so even refocusing the same game restarts
            // its slow zoom.
            float quadroAntes = noFundo;   // o antigo segue de onde estava
            noFundo = 0f;                  // o novo recomeça o zoom
            if (novo == fundo) return;
            if (heroi[novo] == null) return;
            // Mesma arte: só aponta, sem mistura.
            if (heroi[fundo] == heroi[novo]) { fundo = novo; return; }
            // fundoAntes keeps the old index and its zoom time, so the outgoing image keeps moving
            // while troca fades it out.
            fundoAntes = fundo;
            noAntes = quadroAntes;
            fundo = novo;
            troca = 0f;                    // recomeça o fade
        }

        /**
         * Dispatches a target id from a touch or the A key. Ids 0, 1, 2 and 8 play or lead to
         * permission or the installer; the others open sheets, pickers, links or the controls
         * preview; unknown ids do nothing.
         */
        private void acionar(int id) {
            switch (id) {
                case 0: case 1: case 2: case 8: // JOGAR
                    // Play goes through gates in order: without storage permission it opens
                    // Settings, with something missing it opens the full install sheet, and
                    // otherwise it launches the selected game's library.
                    if (!acesso) act.pedirAcesso();
                    else if (falta != null) abrirInstalacao(false);
                    else { act.jogar(LIBS[jogo]); }
                    break;
                case 13: // MODS
                    if (!acesso || raiz == null) { act.pedirAcesso(); return; }
                    // Opening mods resets the notice animation, the selection and the scroll, and
                    // makes the list follow the selection.
                    mods = true; avisoT = 0f; escolhido = 0; rolagemM = 0f; seguirM = true;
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
                    String pAtual = Opcoes.ler(raiz, Opcoes.PROPORCAO, Opcoes.PROPORCAO_PADRAO);
                    // Preselects the saved ratio so the sheet opens on it. If the saved value is
                    // not in the list, row 0 stays selected.
                    for (int i = 0; i < Opcoes.PROPORCOES.length; i++) if (Opcoes.PROPORCOES[i][0].equals(pAtual)) escolhido = i;
                    invalidate(); break;
                case 4: // IDIOMA
                    idiomas = true; escolhido = 0;
                    // The same preselection for the language in use; row 0 is kept when no option
                    // matches.
                    for (int i = 0; i < Idioma.OPCOES.length; i++) if ((Integer) Idioma.OPCOES[i][0] == Idioma.atual(act)) escolhido = i;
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
            // While aberturaT is 0 or more, the intro replaces the whole frame, and no menu or
            // sheet is drawn.
            if (aberturaT >= 0f) {
                abertura(canvas, largura, altura);
                return;
            }
            // O fundo vai para a camada do vidro; painéis e telas são desenhados por cima depois.
            Canvas camada = vidroReal.comecar(canvas, largura, altura);
            camada.drawColor(0xFF0A0A0C);
            // Crossfade weights: at troca 0.5 suave gives 0.5, so the old image draws at alpha 127
            // and the new one at 127. At troca 1 only the new one draws, at 255.
            float mistura = suave(troca);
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
            // Glow, dark veils and grain go into the same layer before it is finished, so they lie
            // under every panel drawn afterwards.
            luzAmbiente(camada, largura, altura);
            veus(camada, paint, largura, altura);
            Estilo.granulado(camada, largura, altura, 0.06f);
            vidroReal.terminar(canvas);
            // Sheets are tested in a fixed order and the first one set is drawn alone; the main
            // menu is drawn only when none is set. The mods, display and install sheets also show
            // the progress capsule.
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
            // Respawn rules: x anywhere across the width; y anywhere when spreading, otherwise up
            // to 40 dp below the bottom edge. Speed is 6 to 20 dp per second, brightness 0.35 to 1
            // and radius 0.8 to 2.4 dp.
            brX[i] = acaso.nextFloat() * largura;
            brY[i] = espalhar ? acaso.nextFloat() * altura : acaso.nextFloat() * 40f * dp + altura;
            brV[i] = (acaso.nextFloat() * 14f + 6f) * dp;
            brVida[i] = acaso.nextFloat() * 0.65f + 0.35f;
            brTam[i] = (acaso.nextFloat() * 1.6f + 0.8f) * dp;
        }

        private void avancarBrasas(float dt) {
            int largura = getWidth();
            int altura = getHeight();
            // Waits for layout: before the view has a size there is nowhere to place embers.
            if (largura <= 0 || altura <= 0) return;
            if (!brasasProntas) {
                for (int i = 0; i < brX.length; i++) novaBrasa(i, largura, altura, true);
                brasasProntas = true;
            }
            for (int i = 0; i < brX.length; i++) {
                // Embers rise at their own speed and drift sideways with a sine of the shared
                // clock, offset by index. One that passes 10 dp above the top respawns just below
                // the bottom.
                brY[i] -= brV[i] * dt;
                brX[i] = brX[i] + (float) Math.sin(t * 0.6f + i) * 6f * dp * dt;
                if (brY[i] < dp * -10f) novaBrasa(i, largura, altura, false);
            }
        }

        private void luzAmbiente(Canvas canvas, int largura, int altura) {
            // ADD brightens what the background layer already holds instead of covering it.
            efeito.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            if (choqueX >= 0f) {
                // pulso cycles through 0..1. The glow radius grows from 30 % to 34 % of the larger
                // side and its alpha from 46 to 72.
                float pulso = (float) Math.sin(t * 0.9f) * 0.5f + 0.5f;
                float raio = Math.max(largura, altura) * (0.04f * pulso + 0.3f);
                int alfa = (int) (pulso * 26f + 46f);
                int[] cores = {alfa << 24 | 0xffd9a6, alfa / 3 << 24 | 0xff8a3d, 16738848};
                float[] paradas = {0f, 0.45f, 1f};
                efeito.setShader(new RadialGradient(choqueX, choqueY, raio, cores, paradas, Shader.TileMode.CLAMP));
                canvas.drawCircle(choqueX, choqueY, raio, efeito);
                efeito.setShader(null);
            }
            for (int i = 0; i < brX.length; i++) {
                // subida is 0 at the bottom and 1 at the top. Brightness falls to 20 % toward the
                // top and twinkles between 0.2 and 1 of that, and embers with an alpha of 3 or
                // less are skipped.
                float subida = 1f - Math.max(0f, Math.min(1f, brY[i] / Math.max(1, altura)));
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
            // Saturation 1.2 is applied first, then each color channel is scaled by 1.08 with the
            // constant in the last column added. Alpha passes through unchanged.
            ColorMatrix matriz = new ColorMatrix();
            matriz.setSaturation(1.2f);
            matriz.postConcat(new ColorMatrix(new float[]{1.08f, 0f, 0f, 0f, -10.2400055f, 0f, 1.08f, 0f,
                    0f, -10.2400055f, 0f, 0f, 1.08f, 0f, -10.2400055f, 0f, 0f, 0f, 1f, 0f}));
            return new ColorMatrixColorFilter(matriz);
        }

        private static float zoom(float tempo) {
            // Zoom grows linearly from 1 to 1.05 over 7.4 s and then holds; for example, 3.7 s
            // gives 1.025.
            return Math.min(1f, tempo / 7.4f) * 0.05f + 1f;
        }

        private void desenharHeroi(Canvas canvas, Paint paint, Bitmap bitmap, int indice, int largura, int altura,
                                   float escala, int alfa) {
            // Cover scaling: the bitmap fills the view and overflows on one axis. Worked example:
            // a 1920x1080 bitmap in a 2400x1080 view gives fator max(1.25, 1.0) = 1.25 and is
            // drawn at 2400x1350. With HEROI_AY 0.30, y is -81, trimming 81 px at the top and 189
            // px at the bottom.
            float w = largura;
            float h = altura;
            float fator = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight()) * escala;
            float bw = bitmap.getWidth() * fator;
            float bh = bitmap.getHeight() * fator;
            float x = (w - bw) * HEROI_AX[indice];
            float y = (h - bh) * HEROI_AY[indice];
            // Only the current background sets the light point, in view pixels after scaling and
            // offset, so the glow stays on the same spot of the image during the zoom.
            if (indice == fundo) {
                choqueX = choqueU * bw + x;
                choqueY = choqueV * bh + y;
                escalaArte = fator;
            }
            paint.setAlpha(alfa);
            paint.setColorFilter(VIVO);
            canvas.drawBitmap(bitmap, null, new RectF(x, y, bw + x, bh + y), paint);
            paint.setColorFilter(null);
            paint.setAlpha(255);
        }

        // Degradês escuros por cima do fundo: base, lado esquerdo, topo e vinheta.
        private void veus(Canvas canvas, Paint paint, int largura, int altura) {
            // Four full-view shader passes: a darkening from 35 % of the height down to the
            // bottom, a band over the left 62 % behind the text, a band over the top 28 %, and a
            // radial vignette at the edges.
            float w = largura;
            float h = altura;
            paint.setShader(new LinearGradient(0f, h * 0.35f, 0f, h,
                    new int[]{0x000A0A0C, 0x730A0A0C, 0xE60A0A0C}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            paint.setShader(new LinearGradient(0f, 0f, w * 0.62f, 0f, new int[]{0xA60A0A0C, 0x400A0A0C, 0x000A0A0C},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            float topo = h * 0.28f;
            paint.setShader(new LinearGradient(0f, 0f, 0f, topo, 0x800A0A0C, 0x000A0A0C, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, topo, paint);
            paint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(largura, altura) * 0.75f,
                    new int[]{0, 0, 1711276032}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(0f, 0f, w, h, paint);
            paint.setShader(null);
        }

        private float margem() {
            // Worked example: on a view 380 dp wide the factor is 0.5, so the margin is 26 dp;
            // from 760 dp wide upward it stays at 52 dp.
            return dp * 52f * Math.min(1f, getWidth() / (dp * 760f));
        }

        private void cartoes(Canvas canvas, Paint paint) {
            float x = margem();
            float topo = dp * 22f;
            float lado = dp * 52f;
            // Cards are laid out left to right. Each next x starts 28 dp after the wider of the
            // title and the subtitle, and alvo[i] is refreshed on every draw for hit testing.
            for (int i = 0; i < NOMES.length; i++) {
                // Focus grows a card by up to 5 % and a press shrinks it by up to 4 %, both around
                // its center.
                float escala = focoAnim[i] * 0.05f + 1f - apertoAnim[i] * 0.04f;
                RectF caixa = new RectF(x, topo, x + lado, topo + lado);
                canvas.save();
                canvas.scale(escala, escala, caixa.centerX(), caixa.centerY());
                Path forma = Estilo.squircle(caixa, dp * 12f);
                Estilo.sombra(canvas, caixa, 12f * dp, dp, 0.55f);
                canvas.save();
                canvas.clipPath(forma);
                Bitmap capa = cartao[i];
                if (capa != null) {
                    canvas.drawBitmap(capa, null, caixa, paint);
                } else {
                    Paint vazio = new Paint();
                    vazio.setColor(0xFF2C2C2E);
                    canvas.drawRect(caixa, vazio);
                }
                canvas.restore();
                Paint borda = new Paint(Paint.ANTI_ALIAS_FLAG);
                borda.setStyle(Paint.Style.STROKE);
                borda.setStrokeWidth(Math.max(1f, dp * 0.75f));
                borda.setColor(0x33FFFFFF);
                canvas.drawPath(forma, borda);
                canvas.restore();
                float textoX = caixa.right + 14f * dp;
                Paint titulo = Estilo.texto(dp, Estilo.T_CABECA, Estilo.TEXTO_1);
                titulo.setShadowLayer(dp * 6f, 0f, dp * 1f, 0x99000000);
                canvas.drawText(NOMES[i], textoX, caixa.centerY() - dp * 2f, titulo);
                Paint sub = Estilo.texto(dp, Estilo.T_LEGENDA, Estilo.TEXTO_2);
                sub.setShadowLayer(dp * 6f, 0f, dp * 1f, 0x99000000);
                canvas.drawText(acesso && falta == null ? Tr.t("Pronto para jogar") : "PS Vita", textoX,
                        caixa.centerY() + dp * 16f, sub);
                float fim = textoX + Math.max(titulo.measureText(NOMES[i]), sub.measureText("PS Vita"));
                // Área de toque cobre o cartão e os textos ao lado.
                alvo[i].set(caixa.left - dp * 6f, caixa.top - dp * 6f, dp * 8f + fim, caixa.bottom + dp * 6f);
                aro(canvas, new RectF(caixa.left - dp * 1f, caixa.top - dp * 1f, caixa.right + dp * 1f,
                        caixa.bottom + dp * 1f), 13f * dp, focoAnim[i], false);
                x = dp * 28f + fim;
            }
        }

        // Barra de atalhos no canto superior direito, com dica do atalho focado pelo controle.
        private void atalhos(Canvas canvas, int largura) {
            // Shortcut ids from left to right. They index alvo and focoAnim, and they follow the
            // order ALTO uses after the game card, so left and right keys move along the bar.
            int[] ids = {11, 3, 13, 4, 5, 6, 7, 14};
            float passo = dp * 44f;
            float folga = dp * 5f;
            float folgas = folga * 2f;
            float alturaBarra = passo + folgas;
            float direita = largura - margem();
            // Centers the bar vertically on the 52 dp card row that starts 22 dp from the top.
            float topo = 22f * dp + (dp * 52f - alturaBarra) / 2f;
            RectF barra = new RectF(direita - (8f * passo + folgas), topo, direita, topo + alturaBarra);
            Estilo.sombra(canvas, barra, alturaBarra / 2f, dp, 0.35f);
            vidroReal.painel(canvas, Estilo.capsula(barra), barra, 0.38f, false);
            for (int k = 0; k < 8; k++) {
                atalho(canvas, barra.left + folga + (k + 0.5f) * passo, barra.centerY(), ids[k]);
            }
            int focado = -1;
            float maior = 0.02f;
            // The tooltip goes to the shortcut with the largest focus animation above 0.02, so it
            // fades with the spring instead of switching abruptly.
            for (int k = 0; k < 8; k++) {
                int id = ids[k];
                if (focoAnim[id] > maior) {
                    focado = id;
                    maior = focoAnim[id];
                }
            }
            // Tooltips appear only with controller or keyboard input; after a touch they are
            // hidden.
            if (focado < 0 || !usandoControle) return;
            String texto;
            if (focado == 11) {
                texto = "GitHub  \u00b7  devexemplo";
            } else if (focado == 3) {
                texto = Tr.t("Troféus");
            } else if (focado == 13) {
                texto = Tr.t("Mods");
            } else if (focado == 4) {
                texto = Tr.t("Idioma: ") + Idioma.nome(Idioma.atual(act));
            } else if (focado == 5) {
                texto = Tr.t("Tela: proporção e texturas HD");
            } else if (focado == 6) {
                texto = Tr.t("Controles na tela");
            } else if (focado == 14) {
                texto = Tr.t("Versão ") + Atualizador.versaoInstalada(act)
                        + (estadoAtu != null ? "  \u00b7  " + estadoAtu : Tr.t("  \u00b7  buscar atualizações"));
            } else {
                texto = Tr.t("Driver de vídeo");
            }
            Paint paint = Estilo.texto(dp, Estilo.T_LEGENDA, Estilo.TEXTO_1);
            float larguraDica = paint.measureText(texto) + 24f * dp;
            // Centered under the icon, but never past the bar's right edge.
            float esquerda = Math.min(direita - larguraDica, alvo[focado].centerX() - larguraDica / 2f);
            float cima = barra.bottom + dp * 8f;
            RectF dica = new RectF(esquerda, cima, larguraDica + esquerda, barra.bottom + dp * 8f + dp * 28f);
            int alfa = (int) (Math.min(1f, focoAnim[focado]) * 255f);
            canvas.saveLayerAlpha(dica.left - dp * 20f, dica.top - dp * 20f,
                    dica.right + dp * 20f, dica.bottom + dp * 20f, alfa);
            vidroReal.painel(canvas, Estilo.capsula(dica), dica, 0.5f, false);
            canvas.drawText(texto, dica.left + dp * 12f, dica.centerY() + paint.getTextSize() * 0.36f, paint);
            canvas.restore();
        }

        // Material de vidro (ver Estilo).
        private Estilo.Vidro vidroReal;

        // Área de toque de cada ícone
        private final RectF[] alvo;

        /**
         * Indexed by target id, like alvo. quadro eases each value toward 1 for the focused (or
         * pressed) id and toward 0 for all the others.
         */
        private final float[] focoAnim;   // 0..1 foco
        private final float[] apertoAnim; // 0..1 encolhimento no toque

        private void atalho(Canvas c, float cx, float cy, int idx) {
            // Each icon owns a 44 dp square hit area around its slot center, equal to the slot
            // pitch, so neighboring areas touch without overlapping.
            final float s = 19f * dp;
            alvo[idx].set(cx - 22f * dp, cy - 22f * dp,
                cx + 22f * dp, cy + 22f * dp);
            // Brilho discreto enquanto o ícone está em foco ou pressionado.
            float pressao2 = Math.max(focoAnim[idx], apertoAnim[idx]);
            if (pressao2 > 0.01f) {
                Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
                int ga = (int) (60f * pressao2);
                glow.setColor((ga << 24) | 0xFFFFFF);
                c.drawCircle(cx, cy, s * (0.75f + pressao2 * 0.25f), glow);
            }
            c.save();
            // encolhe levemente ao pressionar
            float press = 1f - 0.08f * apertoAnim[idx];
            // Icons draw at 92 % size, down to about 85 % while pressed.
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
            // One branch per id. Ids without their own branch, which in the bar means 7, get the
            // chip drawing.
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
                aro.clearShadowLayer();
                aro.setColor(PRETO);
                // silhueta limitada ao disco
                c.save();
                Path miolo = new Path();
                miolo.addCircle(cx, cy, 11f * dp, Path.Direction.CW);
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
                // A filled dot in the center marks that some job is reporting progress.
                if (etapaAtu != null) {
                    Paint pulso = new Paint(Paint.ANTI_ALIAS_FLAG);
                    pulso.setColor(0xFFFFFFFF);
                    c.drawCircle(cx, cy, dp * 2.2f, pulso);
                }
            } else if (idx == 13) {
                // camadas: losango no topo e dois "V" abaixo
                for (int i = 0; i < 3; i++) {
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
            // Worked example: a 44 dp bar button with raio 12 dp gives 24 < 43, so a squircle; a
            // raio of 22 dp gives 44 >= 43, so a capsule.
            Path p = (2f * raio >= Math.min(r.width(), r.height()) - 1f)
                ? Estilo.capsula(r) : Estilo.squircle(r, raio);
            vidroReal.painel(c, p, r, branco ? 0.30f : 0.4f, branco);
        }

        /** Aro branco brilhante fora do painel (foco/hover): halo suave + stroke claro. */
        private void aro(Canvas c, RectF r, float raio, float forca, boolean capsula) {
            // forca is the focus strength from 0 to 1. The halo alpha reaches 90 and the outline
            // alpha 255; below 0.01 nothing is drawn.
            if (forca < 0.01f) return;
            RectF ar = new RectF(r.left - 4f * dp, r.top - 4f * dp,
                r.right + 4f * dp, r.bottom + 4f * dp);
            Path ap = capsula ? Estilo.capsula(ar) : Estilo.squircle(ar, raio + 4f * dp);
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p2.setColor(((int) (90 * forca) << 24) | 0xFFFFFF);
            p2.setMaskFilter(new BlurMaskFilter(10f * dp, BlurMaskFilter.Blur.OUTER));
            c.drawPath(ap, p2);
            Paint s2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            s2.setStyle(Paint.Style.STROKE);
            s2.setStrokeWidth(2f * dp);
            s2.setColor(((int) (255 * forca) << 24) | 0xFFFFFF);
            c.drawPath(ap, s2);
        }

        /** Botão branco-sólido: pill branco + sombra + aro de foco. */
        private void botaoBranco(Canvas c, RectF r, boolean ativo, float foco) {
            Estilo.sombra(c, r, r.height() / 2f, dp, 0.5f);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                0xFFFFFFFF, 0xFFEDEDF0, Shader.TileMode.CLAMP));
            // Inactive buttons drop to alpha 150, so the label reads as unavailable.
            if (!ativo) fill.setAlpha(150);
            c.drawPath(Estilo.capsula(r), fill);
            aro(c, r, r.height() / 2f, foco, true);
        }

        /** Botão dourado em pílula: halo, sombra, corpo em gradiente, brilho e borda. */
        private void botaoOuro(Canvas c, RectF r, boolean ativo, boolean aliado) {
            // aliado adds the orange halo and the outer white ring. With ativo false the body
            // fades to alpha 110.
            float raio = r.height() / 2f;
            // Halo laranja (só quando aliado)
            if (aliado) {
                Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
                halo.setColor(0xFFFF9A2E);
                halo.setMaskFilter(new BlurMaskFilter(14f * dp,
                    BlurMaskFilter.Blur.OUTER));
                c.drawRoundRect(r, raio, raio, halo);
            }

            // Sombra projetada
            Paint sh = new Paint(Paint.ANTI_ALIAS_FLAG);
            sh.setColor(0x8C000000);
            sh.setMaskFilter(new BlurMaskFilter(8f * dp,
                BlurMaskFilter.Blur.NORMAL));
            c.drawRoundRect(new RectF(r.left + 6 * dp, r.top + 12 * dp,
                r.right - 6 * dp, r.bottom + 5 * dp),
                raio, raio, sh);

            // Corpo com gradient dourado
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                new int[]{0xFFFFEBB0, 0xFFF2C266, 0xFFD18E35, 0xFFA8661F},
                new float[]{0f, 0.35f, 0.75f, 1f}, Shader.TileMode.CLAMP));
            if (!ativo) fill.setAlpha(110);
            c.drawRoundRect(r, raio, raio, fill);

            // Highlight superior (brilho especular)
            Paint hi = new Paint(Paint.ANTI_ALIAS_FLAG);
            hi.setShader(new LinearGradient(0, r.top, 0, r.centerY(),
                0x80FFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
            c.save();
            Path ci = new Path();
            ci.addRoundRect(r, raio, raio, Path.Direction.CW);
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
                c.drawRoundRect(ae, raio + 4 * dp, raio + 4 * dp, ar);
            }
        }

        /**
         * Status line per game index, shown by destaque when the game is ready.
         */
        private static final String[] META = {
                Tr.t("Capcom  \u00b7  2012  \u00b7  PS Vita")
        };
        /** Seleção na barra; -1 quando nenhuma. */
        private int barraSel;
        /**
         * Driver list rows as {title, code, detail}. The code decides the action in acionarDriver
         * and the styling in telaDrivers.
         */
        private final List<String[]> itens;
        /**
         * True while rodarAuto's thread runs; it is read and written from both threads.
         */
        private volatile boolean autoRodando;
        /**
         * Makes the next telaDrivers draw snap the list and selection springs to their targets
         * instead of animating from old values.
         */
        private boolean pularLista;
        /**
         * True after a touch drag, or when the sheet was opened by touch. The list then stays
         * where the user left it instead of following the selection.
         */
        private boolean listaLivre;
        /**
         * Hit areas of the action and back hints, rewritten by every dicas call.
         */
        private final RectF dicaX = new RectF();
        private final RectF dicaO = new RectF();
        /**
         * The section that matches the detected GPU, or null when none does; set in montarDrivers.
         */
        private DriverCatalog.Secao secaoGpu;

        /** Cartão do jogo: linha de estado, logo, gênero, botão principal e botões de vidro. */
        private void destaque(Canvas canvas, Paint paint, int w, int h) {
            // Builds upward from the main button: the status line sits above it, then the logo or
            // a text title, then the genre line above that.
            float margem = margem();
            float alturaBotao = 50f * dp;
            float yBotao = h - dp * 58f - alturaBotao;
            String linha = META[jogo];
            int corLinha = 0xFFFF9F0A;
            // Status precedence: missing permission first, then install needed (showing the
            // running step, if any), otherwise the game's info line in a dimmer color.
            if (!acesso) {
                linha = Tr.t("O jogo lê a pasta do PC no armazenamento do celular: permita o acesso aos arquivos");
            } else if (falta != null) {
                linha = rodandoInst && etapaAtu != null ? etapaAtu
                        : Tr.t("Jogo não instalado: o instalador usa o seu PKG e o work.bin  \u00b7  falta: ")
                        + falta + "  \u00b7  " + raiz.getPath();
            } else {
                corLinha = 0xB3EBEBF5;
            }
            Paint pLinha = Estilo.texto(dp, Estilo.T_NOTA, corLinha);
            pLinha.setShadowLayer(dp * 6f, 0f, dp * 1f, 0xAA000000);
            float yLinha = yBotao - dp * 18f;
            float largura = w;
            canvas.drawText(cortar(linha, pLinha, largura - margem * 2f), margem, yLinha, pLinha);
            float yTopo = yLinha - pLinha.getTextSize() - 14f * dp;
            float yGenero;
            if (logo != null) {
                float larguraLogo = largura * 0.28f;
                // The logo is 28 % of the view width, and its height keeps the bitmap's aspect
                // ratio.
                float alturaLogo = logo.getHeight() * larguraLogo / logo.getWidth();
                float yLogo = yTopo - alturaLogo;
                if (sombraLogo != null) {
                    Paint pSombra = new Paint(Paint.FILTER_BITMAP_FLAG);
                    pSombra.setColor(0xB3000000);
                    canvas.drawBitmap(sombraLogo, null,
                            new RectF(margem + dp * 2f, yLogo + dp * 4f, margem + dp * 2f + larguraLogo,
                                    dp * 4f + yLogo + alturaLogo), pSombra);
                }
                canvas.drawBitmap(logo, null, new RectF(margem, yLogo, larguraLogo + margem, alturaLogo + yLogo),
                        paint);
                yGenero = yLogo - dp * 10f;
            } else {
                // sem logo: o nome do jogo em texto
                Paint pTitulo = Estilo.texto(dp, Estilo.T_GRANDE, 0xFFFFFFFF);
                pTitulo.setShadowLayer(dp * 8f, 0f, dp * 2f, 0xAA000000);
                canvas.drawText("Street Fighter X Tekken", margem, yTopo, pTitulo);
                yGenero = yTopo - (pTitulo.getTextSize() + dp * 8f);
            }
            Paint pGenero = Estilo.texto(dp, Estilo.T_SOBRE, 0xB3EBEBF5);
            pGenero.setShadowLayer(dp * 6f, 0f, dp * 1f, 0xAA000000);
            canvas.drawText(Tr.t("Luta  \u00b7  1 a 2 jogadores  \u00b7  On-line").toUpperCase(Locale.ROOT), margem,
                    yGenero, pGenero);
            boolean jogar = acesso && falta == null;
            String rotulo = Tr.t(!acesso ? "Permitir acesso" : falta != null ? "Instalar o jogo" : "Jogar");
            Paint pRotulo = Estilo.texto(dp, Estilo.T_BOTAO, 0xFF1C1C1E);
            // At least 150 dp wide; otherwise the label plus 56 dp of padding, and 26 dp more when
            // the play triangle is shown.
            float larguraBotao = Math.max(dp * 150f,
                    pRotulo.measureText(rotulo) + (jogar ? 26f * dp : 0f) + dp * 56f);
            RectF rBotao = new RectF(margem, yBotao, larguraBotao + margem, yBotao + alturaBotao);
            // The main button is always target 8. Its hit area is stored before the focus scale is
            // applied.
            alvo[8].set(rBotao);
            float escala = focoAnim[8] * 0.04f + 1f - apertoAnim[8] * 0.04f;
            canvas.save();
            canvas.scale(escala, escala, rBotao.centerX(), rBotao.centerY());
            // Bright when it leads to play or to the permission screen, dimmed when it opens the
            // installer.
            botaoBranco(canvas, rBotao, jogar || !acesso, focoAnim[8]);
            float conteudo = (jogar ? dp * 24f : 0f) + pRotulo.measureText(rotulo);
            float xConteudo = rBotao.centerX() - conteudo / 2f;
            if (jogar) {
                // triângulo de "play" antes do rótulo
                Paint pPlay = new Paint(Paint.ANTI_ALIAS_FLAG);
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
            // The three glass buttons chain left to right, each 10 dp after the previous right
            // edge, on targets 9, 12 and 10.
            float x = botaoVidro(canvas, rBotao.right + dp * 12f, yBotao, alturaBotao, 9,
                    Tr.t("Controles na tela"), 0);
            x = botaoVidro(canvas, x + dp * 10f, yBotao, alturaBotao, 12, Tr.t("Importar driver"), 1);
            botaoVidro(canvas, x + dp * 10f, yBotao, alturaBotao, 10, Tr.t("Apoie o projeto"), 2);
        }

        /** Botão em cápsula de vidro com ícone e rótulo; retorna a borda direita. */
        private float botaoVidro(Canvas canvas, float x, float y, float altura, int indice, String rotulo,
                                 int icone) {
            // Width is the label plus 66 dp for padding and icon. The rectangle goes into
            // alvo[indice] before the scale transform, so hit testing ignores the focus zoom.
            Paint p = Estilo.texto(dp, Estilo.T_BOTAO, 0xFFF5F5F7);
            float tw = p.measureText(rotulo);
            RectF r = new RectF(x, y, tw + 40f * dp + dp * 26f + x, y + altura);
            alvo[indice].set(r);
            float escala = focoAnim[indice] * 0.04f + 1f - apertoAnim[indice] * 0.04f;
            canvas.save();
            canvas.scale(escala, escala, r.centerX(), r.centerY());
            float raio = altura / 2f;
            Estilo.sombra(canvas, r, raio, dp, 0.3f);
            vidroReal.painel(canvas, Estilo.capsula(r), r, 0.36f - apertoAnim[indice] * 0.12f,
                    focoAnim[indice] > 0.5f);
            float xIcone = r.left + dp * 26f;
            float cy = r.centerY();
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
            // Laid out right to left: the back hint sits against the right edge and the action
            // hint 18 dp to its left. dicaO covers the back hint and dicaX the rest, each extended
            // 6 dp above and below for easier touches.
            Paint p = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFF5F5F7);
            float larguraAcao = 20f * dp + dp * 22f + p.measureText(acao);
            float larguraTotal = larguraAcao + dp * 18f + dp * 22f + p.measureText(Tr.t("Voltar"));
            float altura = 34f * dp;
            float y = h - dp * 22f - altura;
            float direita = w - margem();
            RectF r = new RectF(direita - (larguraTotal + 16f * dp), y, direita, altura + y);
            vidroReal.painel(canvas, Estilo.capsula(r), r, 0.42f, false);
            float cy = r.centerY();
            float inicioVoltar = dica(canvas, r.right - dp * 14f, cy, false, Tr.t("Voltar"));
            dicaO.set(inicioVoltar - dp * 8f, r.top - dp * 6f, r.right, r.bottom + dp * 6f);
            dica(canvas, inicioVoltar - dp * 18f, cy, true, acao);
            dicaX.set(r.left, r.top - dp * 6f, inicioVoltar - dp * 9f, r.bottom + dp * 6f);
        }

        private boolean tocarDica(float x, float y) {
            // Tapping the back hint behaves like the back key: it closes the open sheet or starts
            // the two-press exit.
            if (dicaO.contains(x, y)) {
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
            // Resets every animation of the driver sheet: the selos enter from scratch, no bar
            // button is selected, the delete confirmation is disarmed and the list springs snap on
            // the next draw.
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
            // A sheet opened by touch keeps the list free; opened by keys, the list follows the
            // selection.
            listaLivre = !usandoControle;
            topo = 0;
            // An index at the end of the current list makes montarDrivers move the selection to
            // the row in use whenever the rebuilt list is no longer than the current one.
            escolhido = itens.size();
            montarDrivers();
            // seção desatualizada: consulta de novo e remonta a lista
            if (secaoAberta != DriverCatalog.Secao.POWERVR && DriverCatalog.velha(act, secaoAberta)
                    && (!autoRodando || secaoAberta != secaoGpu)) {
                // Stale sections are fetched again, except the one section excluded by name, and
                // not when rodarAuto is already refreshing the GPU's own section.
                consultar(secaoAberta);
                montarDrivers();
            }
            invalidate();
        }

        private boolean painel() {
            // Any sheet, or the intro, counts as a panel. Touch press feedback and voltar both
            // depend on this.
            return drivers || trofeus || idiomas || telaOp
                    || apoio || mods || instalar || aberturaT >= 0f;
        }
        /**
         * Fecha o painel aberto (folha ou abertura) em vez de sair do app.
         * Devolve true se havia algo aberto para fechar.
         */
        boolean voltar() {
            // Back during the intro skips ahead instead of closing anything.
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
            // Every panel flag is cleared together, after focus has moved back to the opener: 7
            // drivers, 3 trophies, 5 display, 10 support, 13 mods, 8 install, and otherwise 4 for
            // language.
            instalar = false;
            mods = false;
            apoio = false;
            telaOp = false;
            idiomas = false;
            trofeus = false;
            drivers = false;
            // Closing time, read by acabouDeFechar for its 500 ms window.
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
            // Worked example with dp 3 on a view 2400 px wide: 640 dp is 1920 px and 64 % is 1536
            // px. The smaller, 1536, is above the 1260 px minimum, and adding the 48 px outer
            // margin puts the right edge at 1584. direita true uses the full width instead.
            float fora = 16 * dp;
            float fim = direita ? w - fora
                    : Math.min(w - fora, Math.max(Math.min(640f * dp, w * 0.64f),
                            420f * dp) + fora);
            // folhaR is shared state: each sheet method and blocoAviso read it after this call to
            // place their contents.
            folhaR.set(fora, fora, fim, h - fora);
            // cortina escura sobre toda a tela
            Paint disco = new Paint();
            // Dims the whole screen behind the sheet.
            disco.setColor(0x59000000);
            canvas.drawRect(0, 0, w, h, disco);
            RectF r = folhaR;
            float raio = 26 * dp;
            Estilo.sombra(canvas, r, raio, dp, 0.45f);
            vidroReal.painel(canvas, Estilo.squircle(folhaR, raio),
                    folhaR, 0.52f, false);
            float x = folhaR.left + 28 * dp;
            float y = folhaR.top + 24 * dp;
            Paint tp = Estilo.texto(dp, Estilo.T_GRANDE, 0xFFF5F5F7);
            canvas.drawText(titulo, x, y + tp.getTextSize() * 0.8f, tp);
            y += tp.getTextSize() + 4 * dp;
            if (sub != null && !sub.isEmpty()) {
                Paint sp = Estilo.texto(dp, Estilo.T_NOTA, 0xB3EBEBF5);
                canvas.drawText(cortar(sub, sp, folhaR.width() - 56 * dp),
                        x, y + sp.getTextSize(), sp);
                y += sp.getTextSize() + 6 * dp;
            }
            // The returned y lies below the title and the optional subtitle, plus 14 dp; rows
            // start there.
            return y + 14 * dp;
        }
        /** Fundo arredondado de um grupo de linhas da lista. */
        private void grupo(Canvas canvas, float x, float y, float w, float h) {
            // A height of zero or less draws nothing, as when no row is visible.
            if (h <= 0) {
                return;
            }
            Paint pe = new Paint(Paint.ANTI_ALIAS_FLAG);
            pe.setColor(0x14FFFFFF);
            canvas.drawPath(Estilo.squircle(new RectF(x, y, x + w, y + h), 14 * dp), pe);
        }
        private Paint texto(float tamanho, boolean bold, int cor) {
            // Sizes are given in dp. From 16 dp upward the letter spacing is tightened slightly.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            p.setTypeface(bold ? Estilo.semi : Estilo.regular);
            p.setTextSize(tamanho * dp);
            // tracking levemente negativo a partir de 16
            p.setLetterSpacing(tamanho >= 16 ? -0.01f : 0);
            p.setColor(cor);
            return p;
        }
        /** Desenha uma dica alinhada à direita em rEnd; retorna a borda esquerda do ícone. */
        private float dica(Canvas canvas, float rEnd, float cy, boolean cruz, String rotulo) {
            // Draws the label ending at rEnd and the icon circle 14 dp left of the text. It
            // returns the circle's left edge so the caller can place the next hint.
            Paint p = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFF5F5F7);
            float tw = p.measureText(rotulo);
            canvas.drawText(rotulo, rEnd - tw, cy + p.getTextSize() * 0.36f, p);
            float cxC = rEnd - tw - 14f * dp;
            float raio = 9f * dp;
            // círculo translúcido (sem blur)
            Paint c = new Paint(Paint.ANTI_ALIAS_FLAG);
            c.setColor(0x38FFFFFF);
            canvas.drawCircle(cxC, cy, raio, c);
            Paint ic = new Paint(Paint.ANTI_ALIAS_FLAG);
            ic.setStyle(Paint.Style.STROKE);
            ic.setStrokeWidth(1.5f * dp);
            ic.setStrokeCap(Paint.Cap.ROUND);
            ic.setColor(0xFFF5F5F7);
            float e = 3.2f * dp;
            // cruz=true draws a cross (action); otherwise a ring (back).
            if (cruz) {
                canvas.drawLine(cxC - e, cy - e, cxC + e, cy + e, ic);
                canvas.drawLine(cxC + e, cy - e, cxC - e, cy + e, ic);
            } else {
                canvas.drawCircle(cxC, cy, e + 0.5f * dp, ic);
            }
            return cxC - raio;
        }
        private void iconeBotao(Canvas canvas, float cx, float cy, int tipo) {
            Paint ic = new Paint(Paint.ANTI_ALIAS_FLAG);
            ic.setStyle(Paint.Style.STROKE);
            ic.setStrokeWidth(1.7f * dp);
            ic.setStrokeCap(Paint.Cap.ROUND);
            ic.setStrokeJoin(Paint.Join.ROUND);
            ic.setColor(0xFFF5F5F7);
            float k = dp;
            // tipo 0 draws the controller for the controls button; any other value draws the
            // import tray.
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
                Paint tinta = new Paint(Paint.ANTI_ALIAS_FLAG);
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
            // e scales every coordinate of the two Bezier halves, so one path serves any size.
            Path p = new Path();
            p.moveTo(cx, cy + 7 * e);
            p.cubicTo(cx - 12 * e, cy - 1 * e, cx - 6.5f * e, cy - 10.5f * e,
                    cx, cy - 4.2f * e);
            p.cubicTo(cx + 6.5f * e, cy - 10.5f * e, cx + 12 * e, cy - 1 * e,
                    cx, cy + 7 * e);
            p.close();
            // vermelho com volume: topo claro, base mais escura
            Paint c = new Paint(Paint.ANTI_ALIAS_FLAG);
            c.setShader(new LinearGradient(0, cy - 8 * e, 0, cy + 7 * e,
                    0xFFFF7A8C, 0xFFE0304B, Shader.TileMode.CLAMP));
            c.setShadowLayer(3 * dp, 0, dp, 0x66000000);
            canvas.drawPath(p, c);
        }
        /** Anel branco em volta do elemento focado. */
        private void anel(Canvas canvas, RectF r, boolean focoAlvo) {
            // Draws nothing when not focused. The outline is a capsule 4 dp outside r.
            if (!focoAlvo) {
                return;
            }
            Paint a = new Paint(Paint.ANTI_ALIAS_FLAG);
            a.setStyle(Paint.Style.STROKE);
            a.setStrokeWidth(2 * dp);
            a.setColor(0xFFFFFFFF);
            float g = 4 * dp;
            RectF borda = new RectF(r.left - g, r.top - g,
                    r.right + g, r.bottom + g);
            canvas.drawRoundRect(borda, borda.height() / 2f,
                    borda.height() / 2f, a);
        }

        /**
         * Two-step reset: the first activation arms it and relabels the button, the second
         * performs it. Changing row or tab disarms it.
         */
        private boolean confirmarZerar;
        /**
         * Set by key navigation so the next draw scrolls the selected trophy into view; that draw
         * clears it.
         */
        private boolean seguirT;
        /**
         * Largest scroll of the trophy grid, computed in the draw and used to clamp drags.
         */
        private float maxRolagemT;
        /**
         * Columns of the trophy grid, computed in the draw and read by key navigation to move by
         * whole rows.
         */
        private int colsT = 1;
        /**
         * Trophy sets read in the current language; each one becomes a tab.
         */
        private List<Trofeus.Conjunto> conjuntos;
        private final List<RectF> abas = new ArrayList<>();
        private final RectF zerarR = new RectF();
        private final RectF areaT = new RectF();
        private final List<RectF> linhasT = new ArrayList<>();
        private final RectF folhaR = new RectF();
        /**
         * aba is the selected tab. linhaT is the selected trophy, and equals the list size when
         * the reset button is selected.
         */
        private int aba, linhaT, topoT;
        private float rolagemT;
        /**
         * Colors by level index 0 to 3; telaTrofeus derives the index from the trophy's type
         * letter.
         */
        private static final int[] COR_NIVEL = {0xFFD08B4C, 0xFFC6CBD2, 0xFFE8C45C, 0xFF9FC6F0};

        private void linhaLista(Canvas c, RectF r, boolean selecionada, boolean semDivisor,
                                String titulo, String detalhe, String valor, int corStatus, boolean seta) {
            // The highlight fills the row inset by 4 dp and 3 dp; the outline is added only for
            // controller input.
            if (selecionada) {
                Paint hi = new Paint(Paint.ANTI_ALIAS_FLAG);
                hi.setColor(0x29FFFFFF);
                RectF hr = new RectF(r.left + 4 * dp, r.top + 3 * dp,
                        r.right - 4 * dp, r.bottom - 3 * dp);
                c.drawPath(Estilo.squircle(hr, 11 * dp), hi);
                if (usandoControle) {
                    Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
                    aro.setStyle(Paint.Style.STROKE);
                    aro.setStrokeWidth(1.5f * dp);
                    aro.setColor(0xB3FFFFFF);
                    c.drawPath(Estilo.squircle(hr, 11 * dp), aro);
                }
            }
            float px = r.left + 18 * dp;
            float dir = r.right - 18 * dp;
            float cy = r.centerY();

            // The right side is packed right to left: the chevron takes 20 dp, then the status
            // text and its check mark take their width plus 30 dp. Title and detail get what
            // remains, shortened with an ellipsis.
            if (seta) {
                Paint ch = new Paint(Paint.ANTI_ALIAS_FLAG);
                ch.setStyle(Paint.Style.STROKE);
                ch.setStrokeWidth(1.8f * dp);
                ch.setStrokeCap(Paint.Cap.ROUND);
                ch.setStrokeJoin(Paint.Join.ROUND);
                ch.setColor(0x75EBEBF5);
                Path cp = new Path();
                cp.moveTo(dir - 5 * dp, cy - 6 * dp);
                cp.lineTo(dir, cy);
                cp.lineTo(dir - 5 * dp, cy + 6 * dp);
                c.drawPath(cp, ch);
                dir -= 20 * dp;
            }
            if (valor != null) {
                Paint vp = Estilo.texto(dp, Estilo.T_LEGENDA, corStatus);
                float vw = vp.measureText(valor);
                c.drawText(valor, dir - vw, cy + vp.getTextSize() * 0.36f, vp);
                float cxv = dir - vw - 18 * dp;
                Paint st = new Paint(Paint.ANTI_ALIAS_FLAG);
                st.setStyle(Paint.Style.STROKE);
                st.setStrokeWidth(2 * dp);
                st.setStrokeCap(Paint.Cap.ROUND);
                st.setStrokeJoin(Paint.Join.ROUND);
                st.setColor(corStatus);
                Path cp = new Path();
                cp.moveTo(cxv, cy);
                cp.lineTo(cxv + 4 * dp, cy + 4 * dp);
                cp.lineTo(cxv + 11 * dp, cy - 4.5f * dp);
                c.drawPath(cp, st);
                dir -= vw + 30 * dp;
            }
            Paint tp = Estilo.texto(dp, Estilo.T_CABECA, 0xFFF5F5F7);
            Paint detP = Estilo.texto(dp, Estilo.T_NOTA, 0xB3EBEBF5);
            boolean temDet = detalhe != null && !detalhe.isEmpty();
            float max = dir - px;
            // Without a detail, the title is centered vertically; with one, the title moves up and
            // the detail sits 16 dp below center.
            c.drawText(cortar(titulo, tp, max), px, temDet ? cy - 2 * dp : cy + tp.getTextSize() * 0.36f, tp);
            if (temDet) c.drawText(cortar(detalhe, detP, max), px, cy + 16 * dp, detP);
            // The divider starts at the text inset and runs to the row's right edge.
            if (!semDivisor) {
                Paint ln = new Paint();
                ln.setColor(0x24FFFFFF);
                c.drawRect(px, r.bottom - Math.max(1, 0.5f * dp), r.right, r.bottom, ln);
            }
        }

        // ===== Tela: Troféus =====
        private void abrirTrofeus() {
            // Needs storage access, because the trophies are read from the game folder.
            if (!acesso || raiz == null) {
                act.pedirAcesso();
                return;
            }
            conjuntos = Trofeus.ler(raiz, Idioma.atual(act));
            trofeus = true;
            // Keeps the previous tab while it still exists, clamping to the last tab, and to 0 for
            // an empty list.
            aba = Math.min(aba, Math.max(0, conjuntos.size() - 1));
            linhaT = 0;
            topoT = 0;
            rolagemT = 0;
            seguirT = true;
            confirmarZerar = false;
            invalidate();
        }

        private void zerarAba() {
            // With no tab there is nothing to reset; this also covers an empty list.
            if (aba >= conjuntos.size()) return;
            if (!confirmarZerar) {
                confirmarZerar = true;
                invalidate();
                return;
            }
            Trofeus.Conjunto c = conjuntos.get(aba);
            // Resets the current set in the game folder through Trofeus.zerar and reports the
            // outcome. The list is then reloaded, keeping the same tab.
            boolean ok = Trofeus.zerar(raiz, c.npwr);
            Toast.makeText(act, ok ?
                            Tr.t("Troféus de ") + c.titulo + Tr.t(" zerados neste celular (o antigo ficou em unlocked.txt.bak)") :
                            Tr.t("Não deu para zerar"),
                    Toast.LENGTH_LONG).show();
            confirmarZerar = false;
            int manter = aba;
            abrirTrofeus();
            aba = manter;
        }

        private void telaTrofeus(Canvas c, int W, int H) {
            // A full-width sheet: tabs and the reset button share the title row, and a scrolling
            // grid of trophies fills the rest.
            folha(c, W, H, true, Tr.t("Troféus"), null);
            float x = folhaR.left + 28 * dp, y = folhaR.top + 14 * dp;
            Paint tp = Estilo.texto(dp, Estilo.T_GRANDE, 0xFFF5F5F7);
            // Hit areas are rebuilt on every draw; the touch handler reads them afterwards.
            abas.clear();
            zerarR.setEmpty();
            areaT.setEmpty();
            linhasT.clear();
            // An empty list shows only a hint, so the code below can assume conjuntos.get(aba)
            // exists.
            if (conjuntos.isEmpty()) {
                Paint v = Estilo.texto(dp, Estilo.T_CORPO, 0xB3EBEBF5);
                c.drawText(Tr.t("Nenhum troféu encontrado em game/PCSE00005/sce_sys/trophy"), x, y + 90 * dp, v);
                dicas(c, W, H, Tr.t("Selecionar"));
                return;
            }
            float bx = x + tp.measureText(Tr.t("Troféus")) + 24 * dp, ab = 48 * dp;
            for (int i = 0; i < conjuntos.size(); i++) {
                Trofeus.Conjunto cj = conjuntos.get(i);
                Paint tj = texto(14, true, i == aba ? 0xFFFFFFFF : 0xB3FFFFFF);
                Paint dj = texto(11, false, i == aba ? 0xCCFFFFFF : 0x80FFFFFF);
                String det = cj.ganhos() + Tr.t(" de ") + cj.lista.size() + "  ·  " + cj.porcento() + "%";
                // The tab width covers the icon and the padding plus the wider of its title and
                // its detail.
                float w = 10 * dp + 32 * dp + 10 * dp
                        + Math.max(tj.measureText(cj.titulo), dj.measureText(det)) + 14 * dp;
                RectF r = new RectF(bx, y, bx + w, y + ab);
                abas.add(r);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(i == aba ? 0x29FFFFFF : 0x14FFFFFF);
                c.drawPath(Estilo.squircle(r, 14 * dp), p);
                if (cj.icone != null)
                    c.drawBitmap(cj.icone, null, new RectF(r.left + 10 * dp, r.top + 8 * dp,
                            r.left + 42 * dp, r.top + 40 * dp), new Paint(Paint.FILTER_BITMAP_FLAG));
                c.drawText(cj.titulo, r.left + 52 * dp, r.top + 21 * dp, tj);
                c.drawText(det, r.left + 52 * dp, r.top + 37 * dp, dj);
                if (i == aba) {
                    Paint t = new Paint(Paint.ANTI_ALIAS_FLAG);
                    t.setColor(0x33FFFFFF);
                    RectF tr = new RectF(r.left + 12 * dp, r.bottom - 5 * dp,
                            r.right - 12 * dp, r.bottom - 2 * dp);
                    c.drawRoundRect(tr, 2 * dp, 2 * dp, t);
                    t.setColor(0xFF0A84FF);
                    // Progress bar under the selected tab: for example, 40 % of a tab 200 dp wide
                    // fills (200 - 24) * 0.4 = 70.4 dp.
                    float fw = (r.width() - 24 * dp) * cj.porcento() / 100f;
                    RectF fr = new RectF(r.left + 12 * dp, r.bottom - 5 * dp,
                            r.left + 12 * dp + fw, r.bottom - 2 * dp);
                    c.drawRoundRect(fr, 2 * dp, 2 * dp, t);
                }
                bx = r.right + 10 * dp;
            }
            Trofeus.Conjunto cj = conjuntos.get(aba);
            int total = cj.lista.size();
            String btn = Tr.t(confirmarZerar ? "Toque de novo para zerar" : "Zerar troféus");
            Paint bp = Estilo.texto(dp, Estilo.T_LEGENDA, confirmarZerar ? 0xFFFFFFFF : 0xFFFF453A);
            float btnW = bp.measureText(btn) + 32 * dp;
            // Right-aligned, but pushed past the last tab when the tabs are wide.
            float bxb = Math.max(bx + 8 * dp, folhaR.right - 20 * dp - btnW);
            zerarR.set(bxb, y + 8 * dp, bxb + btnW, y + ab - 8 * dp);
            Paint pb = new Paint(Paint.ANTI_ALIAS_FLAG);
            pb.setColor(confirmarZerar ? 0xFFFF453A : 0x14FFFFFF);
            c.drawRoundRect(zerarR, zerarR.height() / 2, zerarR.height() / 2, pb);
            // When the reset button is selected, a white outline is drawn around it.
            if (linhaT == total) {
                pb.setStyle(Paint.Style.STROKE);
                pb.setStrokeWidth(2 * dp);
                pb.setColor(0xFFFFFFFF);
                c.drawRoundRect(zerarR, zerarR.height() / 2, zerarR.height() / 2, pb);
            }
            c.drawText(btn, zerarR.left + 16 * dp, zerarR.centerY() + bp.getTextSize() * 0.36f, bp);
            float listaTop = y + ab + 14 * dp, listaBot = folhaR.bottom - 58 * dp;
            areaT.set(folhaR.left, listaTop, folhaR.right, listaBot);
            float gap = 10 * dp;
            // Two columns when the content is at least 600 dp wide.
            colsT = folhaR.width() - 32 * dp >= 600 * dp ? 2 : 1;
            float cellW = (folhaR.width() - 32 * dp - gap * (colsT - 1)) / colsT;
            float cellH = 52 * dp;
            // Rows round up: 7 trophies in 2 columns need 4 rows.
            int linhas = (total + colsT - 1) / colsT;
            float altura = linhas * cellH;
            float visivel = listaBot - listaTop;
            maxRolagemT = Math.max(0, altura - visivel);
            // After key navigation, the selected row is kept in view: the list scrolls up to its
            // top, or down until its bottom fits.
            if (seguirT && linhaT < total) {
                float seg = (linhaT / colsT) * cellH;
                if (seg < rolagemT) rolagemT = seg;
                if (seg + cellH > rolagemT + visivel) rolagemT = seg + cellH - visivel;
            }
            seguirT = false;
            // Clamped after following or dragging; this also covers a list that changed between
            // draws.
            rolagemT = Math.max(0, Math.min(rolagemT, maxRolagemT));
            c.save();
            c.clipRect(folhaR.left, listaTop, folhaR.right, listaBot);
            for (int i = 0; i < total; i++) {
                int col = i % colsT, row = i / colsT;
                float lx = folhaR.left + 16 * dp + col * (cellW + gap);
                float ly = listaTop + row * cellH - rolagemT;
                RectF lr = new RectF(lx, ly, lx + cellW, ly + cellH - 6 * dp);
                // Rows outside the clip get an empty rectangle, so the index in linhasT stays
                // equal to the trophy index.
                if (lr.bottom < listaTop || lr.top > listaBot) {
                    // off-screen rows keep their slot with an empty hit area
                    linhasT.add(new RectF());
                    continue;
                }
                linhasT.add(lr);
                Trofeus.Trofeu t = cj.lista.get(i);
                Paint rp = new Paint(Paint.ANTI_ALIAS_FLAG);
                rp.setColor(i == linhaT ? 0x29FFFFFF : 0x14FFFFFF);
                c.drawPath(Estilo.squircle(lr, 12 * dp), rp);
                if (i == linhaT && usandoControle) {
                    Paint aro = new Paint(Paint.ANTI_ALIAS_FLAG);
                    aro.setStyle(Paint.Style.STROKE);
                    aro.setStrokeWidth(1.5f * dp);
                    aro.setColor(0xB3FFFFFF);
                    c.drawPath(Estilo.squircle(lr, 12 * dp), aro);
                }
                float ic = 34 * dp;
                RectF ir = new RectF(lr.left + 10 * dp, lr.top + (lr.height() - ic) / 2f,
                        lr.left + 10 * dp + ic, lr.top + (lr.height() + ic) / 2f);
                Paint ip = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                if (!t.ganho) ip.setAlpha(70);
                // A hidden trophy not yet earned shows a placeholder and replacement texts;
                // unearned trophies are drawn at alpha 70.
                if (t.icone != null && (t.ganho || !t.oculto))
                    c.drawBitmap(t.icone, null, ir, ip);
                else {
                    Paint ph = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ph.setColor(0x22FFFFFF);
                    c.drawRoundRect(ir, 6 * dp, 6 * dp, ph);
                }
                // Type letter to level: P gives 3, G 2, S 1, and anything else 0.
                int nivel = t.tipo == 'P' ? 3 : t.tipo == 'G' ? 2 : t.tipo == 'S' ? 1 : 0;
                boolean mostrar = t.ganho || !t.oculto;
                Paint np = texto(14, true, t.ganho ? 0xFFFFFFFF : 0xB3FFFFFF);
                Paint detP = texto(11, false, t.ganho ? 0xCCFFFFFF : 0x80FFFFFF);
                String[] NOMES = {Tr.t("Bronze"), Tr.t("Prata"), Tr.t("Ouro"), Tr.t("Platina")};
                String selo = t.ganho ? Tr.t("Ganho") : NOMES[nivel];
                Paint sp = texto(11, true, t.ganho ? 0xFF14100E : COR_NIVEL[nivel]);
                float selw = sp.measureText(selo) + 18 * dp;
                float ex = lr.right - 10 * dp - selw;
                float cy = lr.centerY();
                float tx = ir.right + 12 * dp, tmax = ex - tx - 10 * dp;
                c.drawText(cortar(mostrar ? t.nome : Tr.t("Troféu oculto"), np, tmax), tx, lr.top + 20 * dp, np);
                c.drawText(cortar(mostrar ? t.detalhe : Tr.t("Continue jogando para descobrir"), detP, tmax), tx, lr.top + 36 * dp, detP);
                Paint ep = new Paint(Paint.ANTI_ALIAS_FLAG);
                ep.setColor(COR_NIVEL[nivel]);
                if (t.ganho) {
                    RectF er = new RectF(ex, cy - 10 * dp, ex + selw, cy + 10 * dp);
                    c.drawRoundRect(er, 10 * dp, 10 * dp, ep);
                } else c.drawCircle(ex, cy, 3.5f * dp, ep);
                c.drawText(selo, ex + 9 * dp, cy + sp.getTextSize() * 0.35f, sp);
            }
            c.restore();
            if (maxRolagemT > 0) {
                // Scroll thumb: for example, 400 px visible with 600 px more content gives a 160
                // px thumb, which moves over the remaining 240 px in proportion to the scroll.
                float br = Math.max(24 * dp, visivel * visivel / (visivel + maxRolagemT));
                float bt = listaTop + (visivel - br) * rolagemT / maxRolagemT;
                Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
                bar.setColor(0x55FFFFFF);
                RectF barR = new RectF(folhaR.right - 9 * dp, bt, folhaR.right - 5 * dp, bt + br);
                c.drawRoundRect(barR, 2 * dp, 2 * dp, bar);
            }
            // When every trophy is earned, a note suggests resetting.
            if (total > 0 && cj.ganhos() >= total) {
                Paint v = texto(12, false, 0xB3FFFFFF);
                c.drawText(cortar(Tr.t("Todos já ganhos (vieram do PC): zere para ganhá-los de novo e ver o aviso no jogo"), v, W * 0.55f),
                        x, folhaR.bottom - 24 * dp, v);
            }
            dicas(c, W, H, Tr.t("Selecionar"));
        }

        void recarregarMods() {
            // Called after a mod is installed from the picker and after the pack download. Without
            // a root the list is left alone and packPronto becomes false.
            if (raiz != null) listaMods = Mods.listar(raiz);
            packPronto = raiz != null && Extras.completo(raiz, "SFxT-Mods-Pack");
            invalidate();
        }

        // menu principal
        private int escolhido;

        // mods
        private File raiz;
        /**
         * Hit areas of the mods rows, one per row index, off-screen rows included.
         */
        private final List<RectF> linhasM;
        /** sim: a rolagem acompanha o item escolhido. */
        private boolean seguirM;
        /**
         * Computed in telaMods and used to clamp drags.
         */
        private float maxRolagemM;
        /**
         * The visible list area; a drag only scrolls when it started inside it.
         */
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

        private static List<String> quebrarTexto(String texto, Paint paint, float larguraMaxima) {
            // Greedy wrap on single spaces. For example, with room for 10 characters, "aaa bbb
            // ccc" becomes "aaa bbb" and "ccc". A word wider than the limit still gets a line of
            // its own, and an empty text returns an empty list.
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
            // Sits in the space to the right of the sheet; with less than 150 dp available the
            // notice is not drawn.
            float centroCaixa = folhaR.right + 26f * dp;
            float direita = w - margem() - 6f * dp;
            float larguraDisponivel = direita - centroCaixa;
            float largura = Math.min(300f * dp, larguraDisponivel);
            if (largura < 150f * dp) return;

            float cx = centroCaixa + (larguraDisponivel - largura) / 2f;
            float topo = folhaR.top + 30f * dp;
            float largMax = largura - 30f * dp;
            float inferior = h - 22f * dp - 34f * dp - 20f * dp;
            Paint corpo = Estilo.texto(dp, Estilo.T_NOTA, 0xFF3B3631);
            float passo = 21f * dp;
            float mrg = 30f * dp;

            String titulo = Tr.t("Aviso");
            String aviso = Tr.t("Alguns mods não funcionam em roupa alternativa ou com substituição do personagem principal, isso não é um problema do port, é uma limitação do jogo. Por favor, em caso de crash, mude o modo em que o mod é carregado.");

            List<String> linhas = quebrarTexto(aviso, corpo, largMax - 18f * dp);
            float cabec = 24f * dp + 34f * dp;
            float rodape = cabec + linhas.size() * passo + 18f * dp;
            // When the text does not fit above the hint bar, the font and the line pitch shrink by
            // the needed ratio, but never below 70 %, and the text is wrapped again.
            if (topo + rodape > inferior) {
                float ir = Math.max(0.70f, (inferior - topo - cabec - 18f * dp) / (linhas.size() * passo));
                corpo.setTextSize(corpo.getTextSize() * ir);
                passo *= ir;
                linhas = quebrarTexto(aviso, corpo, largMax - 18f * dp);
                rodape = cabec + linhas.size() * passo + 18f * dp;
            }

            // The entrance takes 0.7 s with an overshoot: saidaVolta at 0.7 of the way gives about
            // 1.08, so the card briefly slides past its rest position.
            float prog = Math.min(1f, avisoT / 0.7f);
            float mola = saidaVolta(prog);
            RectF cx2 = new RectF(cx, topo, cx + largura, topo + rodape);

            int salvarAoApagar = -1;
            // While fading in, a layer carrying the progress alpha covers the card, its shadow and
            // its rings.
            if (prog < 1f) {
                salvarAoApagar = c.saveLayerAlpha(cx2.left - 40f * dp, cx2.top - 40f * dp,
                        w, cx2.bottom + 40f * dp, (int) (prog * 255));
            }
            c.save();
            float desl = (1f - mola) * 70f * dp;
            // Slides in from 70 dp to the right and bobs up to 2.2 dp with the shared clock. The
            // tilt rests near -2.4 degrees, with a small sway.
            c.translate(desl,
                    (float) Math.sin(t * 1.1f) * 2.2f * dp);
            float inclin = -2.4f + (1f - mola) * 6f + (float) Math.sin(t * 0.8f) * 0.35f;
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
            // Ruled lines start below the header, one text pitch apart, and a margin line runs
            // down the left side.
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
            // At least 6 rings, roughly one every 17 dp along the top.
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

            // Text baselines follow the ruled lines, one pitch apart.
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
            // Counts the mods that are on, and those that are on but have no slot, for the sheet
            // subtitle.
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
            // Rows: 0 turns all off, 1..n are the mods, n + 1 downloads the pack and n + 2 adds a
            // ZIP. escolherMod and the key handler use the same mapping.
            int total = n + 3;
            areaM.set(x, y0, x + lw, fundoY);
            float altTotal = total * linha;
            float vis = fundoY - y0;
            maxRolagemM = Math.max(0, altTotal - vis);
            // Follows the selection only after opening or key navigation; a drag turns following
            // off.
            if (seguirM) {
                float ey = escolhido * linha;
                if (ey < rolagemM) rolagemM = ey;
                float fim = ey + linha;
                if (fim > rolagemM + vis) rolagemM = fim - vis;
            }
            rolagemM = Math.max(0, Math.min(rolagemM, maxRolagemM));
            linhasM.clear();
            c.save();
            c.clipRect(areaM);
            // The group background is drawn at the full content height and scrolls with it,
            // clipped to the visible area.
            grupo(c, x, y0 - rolagemM, lw, altTotal);
            for (int i = 0; i < total; i++) {
                RectF r = new RectF(x, y0 + i * linha - rolagemM,
                        x + lw, y0 + (i + 1) * linha - rolagemM);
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
                    // State label: off, or the slot the mod received (2 swapped, 3 alternative,
                    // anything else no slot). The color is grey when off, orange for slot 0 and
                    // blue otherwise.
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
                    // While the pack downloads, its row shows the live step text.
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
            // Same thumb formula as the trophy grid.
            if (maxRolagemM > 0) {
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
            // Turns off every mod that is on and saves each state, then recomputes the slots for
            // the whole list.
            int n = 0;
            for (Mods.Mod m : listaMods) {
                if (m.estado != 0) {
                    m.estado = 0; m.ligado = false;
                    Mods.definir(raiz, m.id, 0);
                    n++;
                }
            }
            Mods.calcularVagas(listaMods);
            Toast.makeText(act, n == 0 ? Tr.t("Nenhum mod estava ligado")
                    : n + Tr.t(" mods desligados (vale na próxima abertura do jogo)"), Toast.LENGTH_SHORT).show();
            invalidate();
        }

        private String rotuloVaga(int vaga) {
            return Tr.t(vaga == 2 ? "Trocada" : vaga == 3 ? "Alternativa" : "sem vaga");
        }

        private void escolherMod() {
            // Row mapping: 0 turns all off, size + 1 is the pack, anything beyond adds a ZIP, and
            // the rest are mods at index - 1.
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
            m.ligado = m.estado != 0;
            // The new state is saved before abrirVaga, which may turn other mods off to free a
            // slot and returns their names for the toast.
            Mods.definir(raiz, m.id, m.estado);
            List<String> desl = Mods.abrirVaga(raiz, listaMods, m);
            // m.vaga is read after abrirVaga, so a mod still without a slot (vaga 0) gets the hint
            // to turn another one off.
            String msg = m.estado == 0 ? Tr.t("desligado")
                    : m.vaga == 0
                        ? Tr.t("sem vaga: ") + m.lutadores + Tr.t(" já tem 2 mods ligados; desligue um deles")
                        : Tr.t(m.estado == 1 ? "vaga automática: " : "vaga ") + rotuloVaga(m.vaga);
            if (!desl.isEmpty()) msg += Tr.t("; desligado para abrir a vaga: ") + String.join(", ", desl);
            Toast.makeText(act, m.nome + ": " + msg + Tr.t(" (vale na próxima abertura do jogo)"), desl.isEmpty() ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            invalidate();
        }

        private void telaIdiomas(Canvas c, int w, int h) {
            // The same windowed list as the install sheet: rows shift so the selected language
            // stays visible, and linhasI keeps one entry per language.
            float y0 = folha(c, w, h, false, Tr.t("Idioma"),
                    Tr.t("O jogo usa o idioma se tiver os textos dele; os troféus também"));
            float linha = 58f * dp;
            float x = folhaR.left + 16f * dp;
            float lw = folhaR.width() - 32f * dp;
            int total = Idioma.OPCOES.length;
            int vis = Math.max(2, (int) ((folhaR.bottom - 16f * dp - y0) / linha));
            int ini = Math.max(0, Math.min(escolhido - vis + 1, total - vis));
            linhasI.clear();
            int atual = Idioma.atual(act);
            int ultimo = Math.min(total, ini + vis) - 1;
            grupo(c, x, y0, lw, (ultimo - ini + 1) * linha);
            for (int i = 0; i < total; i++) {
                if (i < ini || i > ultimo) { linhasI.add(new RectF()); continue; }
                RectF r = new RectF(x, y0 + (i - ini) * linha,
                        x + lw, y0 + (i - ini + 1) * linha);
                linhasI.add(r);
                Object[] o = Idioma.OPCOES[i];
                // Each option is {code, label, trophies translated}. The option whose code equals
                // Idioma.atual is marked as in use.
                linhaLista(c, r, i == escolhido, i == ultimo, (String) o[1],
                        Tr.t(((Boolean) o[2]) ? "Jogo e troféus" : "Jogo (os troféus ficam em inglês)"),
                        (int) o[0] == atual ? Tr.t("Em uso") : null, 0xFF0A84FF, false);
            }
            dicas(c, w, h, Tr.t("Selecionar"));
        }

        private float proporcaoDaTela() {
            // Uses the real display metrics, system bars included, and divides the long side by
            // the short one regardless of orientation: 2400x1080 gives 2.22.
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return (float) Math.max(dm.widthPixels, dm.heightPixels)
                    / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        }

        /**
         * Target first row of the driver list; topoF springs toward it.
         */
        private int topo;                           // alvo da rolagem (topoF segue com mola)
        private float topoF;
        /**
         * selF and selV are the position and velocity of the selection spring, measured in rows.
         */
        private float selF;
        private float selV;
        private DriverCatalog.Secao secaoAberta;    // seção aberta no momento
        private float t;                            // relógio das animações
        /**
         * Compared against the clock t: while t is below apagarAte, the confirmation is armed, and
         * -1 disarms it. The display sheet reuses it for the texture confirmation.
         */
        private float apagarAte;                    // prazo do toque de confirmação para apagar
        private final float[] seloSobe;             // 0..1 de “aberta” por selo (molejo)
        private final float[] seloVel;              // velocidade do molejo por selo
        private final float[] seloAperto;           // 0..1 de “pressionado” (física)
        /**
         * Index of the selo under the finger, or -1.
         */
        private int seloApertado;                   // selo pressionado no momento

        private float entradaD;                     // 0→1: entrada dos selos
        private float trocaD;                       // 0→1: transição de troca

        /**
         * While true, the topo spring is frozen so the list follows the finger directly.
         */
        private boolean arrastandoD;                // arraste em andamento

        private static int misturar(int a, int b, float t){
            // Interpolates each of the four bytes, alpha included, with t clamped to 0..1. Worked
            // example: 0xFF000000 and 0xFFFFFFFF at 0.5 give 0xFF808080, since 127.5 rounds to
            // 128.
            t = Math.max(0f, Math.min(1f, t));
            int r = 0;
            for (int s = 0; s <= 24; s += 8) {
                int ca = (a >>> s) & 0xFF, cb = (b >>> s) & 0xFF;
                r |= Math.round(ca + (cb - ca) * t) << s;
            }
            return r;
        }
        private static int alfaFixo(int rgb, float a){
            // Replaces the alpha instead of scaling it: an alpha of 0.5 gives 127 after
            // truncation, whatever alpha rgb had before.
            return (rgb & 0x00FFFFFF) | ((int) (Math.max(0f, Math.min(1f, a)) * 255f) << 24);
        }
        /** Um selo-cartão da tela de drivers. `foco` = selo focado; `detectada` = mostra o selo “DETECTADA”. */
        private void selo(Canvas canvas, RectF alvo, int i, DriverCatalog.Secao secao,
                          boolean foco, boolean detectada) {
            // sobe is how far the selo has risen as the open section, press how far it is pushed
            // in; both come from animarSelos.
            float sobe = seloSobe[i];
            float press = seloAperto[i];
            // Staggered entrance: selo i starts when entradaD reaches i * 0.11 and needs 0.5 more.
            // For example, selo 3 fades in between 0.33 and 0.83.
            float enter = Math.max(0f, Math.min(1f, (entradaD - i * 0.11f) / 0.50f));
            if (enter <= 0f) return;
            float eIn = saidaVolta(enter);
            float k = Math.max(0f, Math.min(1f, sobe));

            float draw = (0.86f + 0.14f * eIn) * (1f - 0.045f * press);
            // Vertical offset: up to 7 dp up when open, 3.5 dp down when pressed, and up to 22 dp
            // down before the selo has entered.
            float dy = -sobe * (7f * dp) + (3.5f * press * dp) + (1f - eIn) * (22f * dp);
            float hw = alvo.width() / 2f * draw, hh = alvo.height() / 2f * draw;
            RectF r = new RectF(alvo.centerX() - hw, alvo.centerY() - hh + dy,
                    alvo.centerX() + hw, alvo.centerY() + hh + dy);
            float raio = r.height() * 0.30f;
            float depth = 6f * dp * draw;
            float groundY = alvo.bottom + 6f * dp;

            // During the entrance everything is drawn into a layer with the entrance alpha, which
            // is restored at the end.
            int entrarCam = enter < 1f
                    ? canvas.saveLayerAlpha(alvo.left - 30f * dp, alvo.top - 30f * dp,
                    alvo.right + 30f * dp, groundY + 40f * dp, (int) (enter * 255)) : -1;

            // lift maps the rise to 0..1 over 7 dp, and the contact shadow fades as the selo
            // lifts.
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
            // The side body is tinted toward the section's second color, more strongly when open.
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

            // Front face: a glass panel, a tint in the section colors and a bottom glow, all
            // clipped to the face.
            Estilo.Vidro v = vidroReal;
            v.painel(canvas, face, r, 0.46f - 0.10f * k, false);
            canvas.save();
            canvas.clipPath(face);
            Paint tint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tint.setShader(new LinearGradient(0, r.top, 0, r.bottom, alfaFixo(secao.cor1, 0.06f + 0.10f * k), alfaFixo(secao.cor2, 0.12f + 0.20f * k), Shader.TileMode.CLAMP));
            canvas.drawRect(r, tint);
            Paint cap = new Paint(Paint.ANTI_ALIAS_FLAG);
            cap.setShader(new LinearGradient(0, r.bottom, 0, r.bottom - r.height() * 0.60f,
                    alfaFixo(misturar(secao.cor1, 0xFFFFFFFF, 0.20f), 0.08f + 0.26f * k), 0x00FFFFFF,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(r, cap);

            Paint cornerRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            float inset = 2.5f * dp;
            RectF band = new RectF(r.left + inset, r.top + 1.5f * dp, r.right - inset, r.top + r.height() * 0.50f);
            cornerRim.setShader(new LinearGradient(0, band.top, 0, band.bottom,
                    alfaFixo(0xFFFFFFFF, 0.20f + 0.18f * k), alfaFixo(0xFFFFFFFF, 0.02f), Shader.TileMode.CLAMP));
            canvas.drawPath(Estilo.squircle(band, raio * 0.8f), cornerRim);

            if (k > 0.02f) {
                // Shine sweep: in every 4 s of the clock, the first 2.2 s carry a light band
                // across the face, and only while the section is open.
                float seq = (t % 4.0f) / 2.2f;
                if (seq < 1f) {
                    float bandW = r.width() * 0.32f;
                    float sx = r.left - bandW + (r.width() + 2f * bandW) * seq;
                    Paint sh = new Paint(Paint.ANTI_ALIAS_FLAG);
                    sh.setShader(new LinearGradient(sx - bandW, r.bottom, sx + bandW, r.top,
                            new int[]{alfaFixo(0xFFFFFF, 0), alfaFixo(0xFFFFFF, 0.34f * k), alfaFixo(0xFFFFFF, 0)},
                            new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
                    canvas.drawRect(r, sh);
                }
            }
            canvas.restore();

            Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
            edge.setStyle(Paint.Style.STROKE);
            edge.setStrokeWidth(Math.max(1f, (1.0f + 0.4f * k) * dp));
            edge.setShader(new LinearGradient(0, r.top, 0, r.bottom,
                    alfaFixo(0xFFFFFF, 0.45f + 0.4f * k), alfaFixo(secao.cor1, 0.08f + 0.30f * k), Shader.TileMode.CLAMP));
            canvas.drawPath(face, edge);

            // With controller input, the focus outline follows the open state k and covers the
            // face and the side depth.
            if (usandoControle && foco) aro(canvas, new RectF(r.left, r.top, r.right, body.bottom), raio, k, false);

            float maxW = r.width() - 16f * dp;
            float glyphAlpha = 0.62f + 0.38f * k;
            Paint t1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            t1.setTypeface(Estilo.titulo);
            t1.setTextAlign(Paint.Align.CENTER);
            t1.setLetterSpacing(0.06f);
            t1.setColor(alfaFixo(0xFFFFFFFF, glyphAlpha));
            t1.setTextSize(r.height() * 0.29f);
            // The name shrinks until it fits 16 dp inside the face.
            if (t1.measureText(secao.nome) > maxW) t1.setTextSize(t1.getTextSize() * maxW / t1.measureText(secao.nome));
            t1.setShadowLayer(1.6f * dp, 0, 1.3f * dp, alfaFixo(0x00000000, 0.75f));
            canvas.drawText(secao.nome, r.centerX(), r.top + r.height() * 0.45f, t1);

            Paint t2 = new Paint(t1);
            t2.setLetterSpacing(0.22f);
            t2.setTextSize(r.height() * 0.30f);
            float y2 = r.top + r.height() * 0.83f, y2t = y2 - t2.getTextSize() * 0.8f;
            t2.setShader(new LinearGradient(0, y2t, 0, y2,
                    misturar(secao.cor1, 0xFFFFFFFF, 0.55f * k), misturar(secao.cor2, secao.cor1, 0.60f * k),
                    Shader.TileMode.CLAMP));
            t2.setAlpha((int) (glyphAlpha * 255));
            canvas.drawText("GPU", r.centerX() + t2.getTextSize() * 0.11f, y2, t2);

            // The detected GPU's section gets a pulsing green dot, a ring that widens every 1.6 s
            // and a label below, scaled down when wider than the selo.
            if (detectada) {
                float bx = r.right - 13f * dp, by = r.top + 12f * dp;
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
                Paint gl = Estilo.texto(dp, Estilo.T_SOBRE, 0xFF30D158); gl.setTextAlign(Paint.Align.CENTER);
                gl.setLetterSpacing(0.12f);
                String dt = Tr.t("DETECTADA");
                if (gl.measureText(dt) > alvo.width()) gl.setTextSize(gl.getTextSize() * alvo.width() / gl.measureText(dt));
                canvas.drawText(dt, alvo.centerX(), groundY + 12f * dp, gl);
            }

            if (entrarCam >= 0) canvas.restoreToCount(entrarCam);
        }

        private void iconeBarra(Canvas canvas, int k, float cx, float cy, Paint ink, boolean livre, boolean girar) {
            // k 0 is the import box, 1 the refresh arrow (spinning when girar), and 2 the bin,
            // whose lid shakes while a delete is armed.
            if (k == 0) {
                Path caixa = new Path();
                float hw = 10.5f * dp, hh = 7.5f * dp;
                caixa.moveTo(cx - hw, cy + hh); caixa.lineTo(cx - hw, cy - hh + dp * 0.5f);
                caixa.lineTo(cx - 4f * dp, cy - hh + dp * 0.5f); caixa.lineTo(cx - 1.5f * dp, cy - hh + dp * 3.3f);
                caixa.lineTo(cx + hw, cy - hh + dp * 3.3f); caixa.lineTo(cx + hw, cy + hh); caixa.close();
                canvas.drawPath(caixa, ink);
                canvas.drawLine(cx - hw, cy - 0.8f * dp, cx + hw, cy - 0.8f * dp, ink);
            } else if (k == 1) {
                canvas.save();
                // One full turn every 1.2 s of the clock.
                if (girar) canvas.rotate((t * 300f) % 360f, cx, cy);
                LauncherActivity.setaCircular(canvas, cx, cy, dp, ink);
                canvas.restore();
            } else {
                // lixeira: tampa (treme quando livre), alça e corpo com dois frisos
                float dy = livre ? (float) Math.sin(t * 18f) * 1.2f * dp : 0f;
                float cr = 10f * dp;
                float baseY = cy - 6.5f * dp;
                canvas.drawLine(cx - cr, baseY + dy, cx + cr, baseY - dy, ink);
                Path alca = new Path();
                float shw = 3.5f * dp, sHead = 9.5f * dp;
                alca.moveTo(cx - shw, baseY); alca.lineTo(cx - shw, cy - sHead); alca.lineTo(cx + shw, cy - sHead); alca.lineTo(cx + shw, baseY);
                canvas.drawPath(alca, ink);
                Path pl = new Path();
                float feather = 7.5f * dp, fSpan = 6.3f * dp;
                pl.moveTo(cx - feather, cy - shw); pl.lineTo(cx - fSpan, cy + sHead); pl.lineTo(cx + fSpan, cy + sHead); pl.lineTo(cx + feather, cy - shw);
                canvas.drawPath(pl, ink);
                float v = 2.4f * dp, vh = 2.1f * dp, vTop = cy - 0.5f * dp, vTip = cy + fSpan;
                canvas.drawLine(cx - v, vTop, cx - vh, vTip, ink); canvas.drawLine(cx + v, vTop, cx + vh, vTip, ink);
            }
        }

        private void acionarBarra(int src) {
            // Disabled buttons explain why in a toast, except the refresh button, which stays
            // silent.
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
                // Delete needs two activations within 3 s of the clock: the first arms it, and the
                // second removes the downloaded driver in use, returns to automatic and restarts
                // the automatic check.
                apagarAte = t + 3f;
            } else {                                                   // confirmado: apaga
                apagarAte = -1f;
                String r = Drivers.android(act);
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
            DriverCatalog.Secao[] secs = DriverCatalog.Secao.values();
            // Fixed substeps of 1/120 s keep the stiff springs stable; a 0.05 s frame runs six
            // substeps.
            float rest = dt;
            while (rest > 1e-5f) {
                float s = Math.min(rest, 0.008333334f);
                for (int i = 0; i < 4; i++) {
                    float alvo = (drivers && secs[i] == secaoAberta) ? 1f : 0f;
                    // Spring toward 1 for the open section and 0 for the others, with stiffness
                    // 190 and damping 15.
                    seloVel[i] += ((alvo - seloSobe[i]) * 190f - seloVel[i] * 15f) * s;
                    seloSobe[i] += seloVel[i] * s;
                }
                rest -= s;
            }
            for (int i = 0; i < 4; i++) {
                // The press spring goes in faster, at 34, than it comes back, at 11.
                seloAperto[i] = Estilo.mola(seloAperto[i], i == seloApertado ? 1f : 0f, dt, i == seloApertado ? 34f : 11f);
            }
            if (!arrastandoD) topoF = Estilo.mola(topoF, topo, dt, 14f);// trava durante o arraste
            rest = dt;
            while (rest > 1e-5f) {
                float s = Math.min(rest, 0.008333334f);
                // Selection spring in rows, with stiffness 300 and damping 30. Its velocity also
                // stretches the highlight in telaDrivers.
                selV += ((escolhido - selF) * 300f - selV * 30f) * s;
                selF += selV * s; rest -= s;
            }
            // The entrance takes 0.75 s and a section change 0.3 s.
            if (entradaD < 1f) entradaD = Math.min(1f, entradaD + dt / 0.75f);           // anima entrada
            if (trocaD < 1f) trocaD = Math.min(1f, trocaD + dt / 0.30f);              // anima troca
        }

        /**
         * Parameters of the console transform, set by console3d and read by every camada call:
         * center, camera distance, scale, X and Y rotation in degrees, and vertical rise.
         */
        private float c3cx;
        private float c3cy;
        private float c3dist;
        private float c3esc;
        private float c3rx;
        private float c3ry;
        private float c3sobe;
        private DriverCatalog.Secao consultando;
        /**
         * Hit areas of the driver rows, one per item.
         */
        private final List<RectF> linhas;
        /**
         * Code of the driver in use, from Drivers.escolha.
         */
        private String ativo;
        /**
         * Sheet subtitle carrying the detected GPU name.
         */
        private String gpuLinha;
        /**
         * Number of visible rows in the driver list, kept to clamp touch drags.
         */
        private int visD;
        /**
         * Hit areas of the section selos; each covers its whole column from the content top down.
         */
        private final RectF[] selos;
        /**
         * Direction of the last section change, -1 or 1, used to slide the list in.
         */
        private int trocaDir;
        /**
         * One shared 3D camera and one matrix, reused by every camada call.
         */
        private final Camera camera3d;
        private final Matrix matriz3d;

        void comecarAbertura() {
            // Any value of 0 or more starts the intro, and quadro advances it from there.
            aberturaT = 0f;
            invalidate();
        }

        private void avancarAbertura(float dt) {
            // Without a skip, the intro ends on its own at 19.3 s.
            aberturaT += dt;
            if (aberturaT >= 19.3f) aberturaT = -1f;
        }

        private void pularAbertura() {
            // Skips jump to fixed times: before 10.5 s, to the notice; during the notice, once its
            // prompt shows at 11.6 s, to the fade-out at 18.8 s. Between 10.5 s and 11.6 s, and
            // from 18.8 s on, a skip changes nothing.
            if (aberturaT < 0f) return;
            // durante o logo: leva ao aviso; no aviso, depois do convite: inicia a saída
            if (aberturaT < 10.5f) aberturaT = 10.5f;
            else if (aberturaT >= 11.6f && aberturaT < 18.8f) aberturaT = 18.8f;
            invalidate();
        }

        private void abertura(Canvas c, int w, int h) {
            c.drawColor(Color.BLACK);
            // This local t hides the clock field; the prompt pulse below reads this.t, the shared
            // clock.
            final float t = aberturaT;
            if (t < 10.5f) {
                aberturaVita(c, w, h, t);
                return;
            }
            // Timeline: black from 10.5 s to 10.8 s, a 0.6 s fade-in from 10.8 s, and a 0.5 s
            // fade-out from 18.8 s.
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
            // Layout width is the view minus both margins, capped at 640 dp, and the block is
            // centered slightly above the middle.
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

            // The prompt to continue appears after 11.6 s, the same moment from which a skip takes
            // effect.
            if (t > 11.6f) {
                cr.setColor(comAlfa(0x73FFFFFF, aF * (0.6f + 0.4f * (float) Math.sin(this.t * 3f))));
                c.drawText(Tr.t("Toque para continuar"), w / 2f, h - 30 * dp, cr);
            }
        }

        private static float faixa(float x, float a, float b) {
            // Maps x linearly from [a, b] onto [0, 1] and clamps; for example, faixa(1.7, 1.45,
            // 1.9) is about 0.56.
            return Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        }

        private void aberturaVita(Canvas c, int w, int h, float t) {
            // fade de entrada (0,5 s) e de saída (últimos 0,6 s)
            float fade = suave(Math.max(0f, Math.min(1f,
                    t < 0.5f ? t / 0.5f : t > 9.9f ? (10.5f - t) / 0.6f : 1f)));
            fundoAzul(c, w, h, t);
            // The console timeline runs at 0.8 speed, so its 1.2 s entrance takes 1.5 s of real
            // time.
            float tt = t * 0.8f;
            float tam = Math.min(w * 0.5f, h * 1.1f);
            float meio = tam * 0.445f;
            float cx = w / 2f, cy = h * 0.44f;
            // ent eases the entrance, and falta is what remains of it; falta lowers, tilts and
            // shrinks the console while it arrives.
            float ent = saidaCubica(faixa(tt, 0.15f, 1.35f));
            float falta = 1f - ent;
            float esc = salto(faixa(tt, 0.15f, 1.35f)) * 0.2f + 0.8f;
            float rx = 48f * falta + 14f + (float) Math.sin(tt * 0.9f) * 3f;
            float ry = falta * -42f + 26f * ent * (float) Math.sin(0.75f * tt - 1.1f);
            // sombra elíptica sob o console
            Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
            float sy = cy + 0.85f * meio, sr = tam * 0.55f;
            sombra.setShader(new RadialGradient(cx, sy, sr, 0x66000814, 0x00000814,
                    Shader.TileMode.CLAMP));
            c.save();
            // The radial gradient is squashed vertically to 18 % so it reads as a floor shadow.
            c.scale(1f, 0.18f, cx, sy);
            sombra.setAlpha((int) (255 * ent));
            c.drawCircle(cx, sy, sr, sombra);
            c.restore();
            console3d(c, cx, cy, tam, meio, tt, falta * h * 0.42f, esc, rx, ry);
            // crédito em pílula, surgindo de baixo
            float cred = suave(faixa(tt, 1.9f, 2.5f));
            // The credit pill rises into place between 1.9 and 2.5 on the slowed timeline.
            if (cred > 0f) {
                String txt = Tr.t("Port feito e mantido exclusivamente por Rui Prado \"VENTO\"");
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
                c.drawText(txt, cx, py + tx.getTextSize() * 0.36f, tx);
            }
            // Fades in over the first 0.5 s and out over the last 0.6 s before 10.5 s, using a
            // black overlay.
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
            // Three bands, each a 49-point polyline made of two sines with its own height,
            // amplitude and speed. Each is stroked twice: once wide and blurred for the glow, once
            // thin.
            for (int b = 0; b < 3; b++) {
                Path p = new Path();
                float base = h * (0.62f + b * 0.07f), amp = h * (0.06f + b * 0.02f);
                float vel = t * (0.55f + b * 0.18f) + b * 1.7f;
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
                // A pseudo-random fraction per index from a fixed sine formula, so each particle
                // keeps the same column on every frame. The next line maps negative remainders
                // into 0..1.
                float r1 = (float) ((Math.sin(i * 12.9898) * 43758.5453) % 1);
                r1 = ((r1 + 1f) % 1f);
                float vel = 0.025f + 0.04f * ((i * 7) % 11) / 11f;
                // Height cycles through 0..1.1, so a particle leaves through the top before it
                // wraps to below the bottom.
                float y = (vel * t + 0.137f * i) % 1.1f;
                float x = w * r1 + 12 * dp * (float) Math.sin(t * 0.8f + i);
                float raio = dp * (1.2f + (i % 3));
                pt.setColor(comAlfa(0xFFBFE3FF, 0.25f + 0.35f * (float) Math.abs(Math.sin(t * 1.3f + i))));
                c.drawCircle(x, h * (1.05f - y), raio, pt);
            }
        }

        private static int comAlfa(int cor, float f) {
            // Scales the color's own alpha: 0xB3, which is 179, at 0.5 gives 90.
            int a = Math.round(((cor >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, f)));
            return (cor & 0x00FFFFFF) | (a << 24);
        }

        /**
         * Posiciona uma camada do console no espaço 3D (profundidade z,
         * rotação em X e Y, perspectiva), ajusta centro, subida e escala e a
         * aplica ao canvas.
         */
        private void camada(Canvas c, float z) {
            // Builds the camera matrix at depth z with the shared rotations, moves its origin to
            // the console center, adds the rise and scale, and concatenates it. Callers wrap each
            // call in save and restore.
            camera3d.save();
            camera3d.setLocation(0f, 0f, -c3dist);
            camera3d.rotateX(c3rx);
            camera3d.rotateY(c3ry);
            camera3d.translate(0f, 0f, z);
            camera3d.getMatrix(matriz3d);
            camera3d.restore();
            matriz3d.preTranslate(-c3cx, -c3cy);
            matriz3d.postTranslate(c3cx, c3cy + c3sobe);
            matriz3d.postScale(c3esc, c3esc, c3cx, c3cy + c3sobe);
            c.concat(matriz3d);
        }

        private void telaDrivers(Canvas c, int w, int h) {
            float topoConteudo = folha(c, w, h, false, Tr.t("Driver de vídeo"), gpuLinha);
            // conteúdo: margens laterais iguais
            float x0 = folhaR.left + 16 * dp, cw = folhaR.width() - 32 * dp;
            int nS = DriverCatalog.Secao.values().length;
            float gap = 14 * dp;
            // Selo width is at most 136 dp and shrinks until every section fits with 14 dp gaps.
            // The height is at most 48 dp or 37 % of the width.
            float bw = Math.min(136 * dp, (cw - gap * (nS - 1)) / nS);
            // cartões das seções, centralizados na largura
            float bh = Math.min(48 * dp, bw * 0.37f);
            float bx0 = x0 + (cw - (bw * nS + gap * (nS - 1))) / 2f;
            float bY = topoConteudo + 7 * dp;
            for (int i = 0; i < nS; i++) {
                RectF br = new RectF(bx0 + i * (bw + gap), bY, bx0 + i * (bw + gap) + bw, bY + bh);
                // área de toque do selo = a faixa inteira DAQUELA coluna
                //   (do topo da folha até a borda inferior dos cartões)
                selos[i].set(br.left, topoConteudo, br.right, br.bottom + 6 * dp);
                selo(c, br, i, DriverCatalog.Secao.values()[i],
                        DriverCatalog.Secao.values()[i] == secaoAberta,
                        DriverCatalog.Secao.values()[i] == secaoGpu);
            }
            float corpoY = bY + bh + 6 * dp + 16 * dp;
            // The three-button bar sits under the selos; barraDrivers returns its height.
            float corpoH = barraDrivers(c, x0, corpoY, cw) + 6 * dp;
            float ly = corpoY + corpoH;
            float linhaH = altD();
            // verificação em andamento reserva espaço para a mensagem no rodapé
            boolean sabendo = autoRodando || consultando != null;
            // At least two rows. While a check runs, 30 dp stay reserved at the bottom for the
            // footer message.
            int tMax = Math.max(2, (int) ((folhaR.bottom
                    - (sabendo ? 30 : 6) * dp - ly) / linhaH));
            visD = tMax;
            // When following the selection, topo moves just enough to keep escolhido inside the
            // window, and is then clamped to the list.
            if (!listaLivre && escolhido < topo) topo = escolhido;
            if (!listaLivre && escolhido >= topo + tMax) topo = escolhido - tMax + 1;
            topo = Math.max(0, Math.min(topo, Math.max(0, itens.size() - tMax)));
            // pularLista snaps the springs, so a reopened sheet or a new section does not animate
            // from stale values.
            if (pularLista) { topoF = topo; selF = escolhido; selV = 0; pularLista = false; }
            linhas.clear();
            // The rounded group stops at the last visible item, even when there are fewer items
            // than rows.
            float lh = linhaH * Math.min(tMax, itens.size()); // miolo só até a base do último item visível
            grupo(c, x0, ly, cw, lh);
            // scrollbar se houver mais drivers do que cabe na lista
            if (itens.size() > tMax) {
                Paint soBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
                soBarra.setColor(0x66FFFFFF);
                float mw = 2 * dp;
                // The thumb is at least 18 dp and is placed from the spring value topoF, not topo,
                // so it glides.
                float maw = Math.max(18 * dp, lh * tMax / itens.size());
                float marcha = lh - maw;
                float prop = Math.max(0f, Math.min(1f, topoF / Math.max(1, itens.size() - tMax)));
                float mtop = ly + marcha * prop;
                c.drawRoundRect(new RectF(x0 + cw + 4 * dp, mtop, x0 + cw + 7 * dp, mtop + maw), mw, mw, soBarra);
            }
            // troca de seção: a lista entra com fade e deslize no sentido da troca
            float saT = 1f - (1f - trocaD) * (1f - trocaD) * (1f - trocaD);
            // Worked example: trocaD 0.5 gives saT 0.875, so the list draws at alpha 223, shifted
            // 6 dp in the direction of the change.
            int sav = trocaD < 1f
                    ? c.saveLayerAlpha(x0 - 60 * dp, ly, x0 + cw + 60 * dp, ly + lh, (int) (255 * saT))
                    : -1;
            if (sav >= 0) {
                c.save();
                c.translate((1f - saT) * trocaDir * 48f * dp, 0);
            }
            c.save();
            c.clipPath(Estilo.squircle(new RectF(x0, ly, x0 + cw, ly + lh), 14 * dp));
            // The highlight pill is shown only when a real row is selected and focus is not on the
            // bar.
            boolean temSel = escolhido < itens.size() && barraSel < 0;
            if (temSel) {
                // pill da seleção: cresce levemente com a velocidade da rolagem
                float yAtual = ly + (selF - topoF) * linhaH;
                // Up to 22 % taller while the selection moves fast.
                float boost = Math.min(0.22f, Math.abs(selV) * 0.018f);
                RectF sel = new RectF(x0 + 4 * dp, yAtual + 3 * dp - boost * linhaH / 2f,
                        x0 + cw - 4 * dp, yAtual + linhaH - 3 * dp + boost * linhaH / 2f);
                Path squ = Estilo.squircle(sel, 11 * dp);
                // preenchimento translúcido, com a cor da seção à esquerda
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setShader(new LinearGradient(sel.left, 0, sel.right, 0,
                        new int[]{
                                alfaFixo(secaoAberta.cor1, 0.16f),
                                0x2EFFFFFF, 0x1FFFFFFF},
                        new float[]{0f, 0.35f, 1f}, Shader.TileMode.CLAMP));
                c.drawPath(squ, fill);
                Paint glass = new Paint(Paint.ANTI_ALIAS_FLAG);
                glass.setStyle(Paint.Style.STROKE);
                glass.setStrokeWidth((usandoControle ? 1.5f : 1f) * dp);
                // traço de vidro, mais forte quando se usa o controle
                glass.setShader(new LinearGradient(0, sel.top, 0, sel.bottom,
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
                pontMain.setShader(new LinearGradient(0, pont.top, 0, pont.bottom,
                        secaoAberta.cor1, secaoAberta.cor2, Shader.TileMode.CLAMP));
                c.drawRoundRect(pont, 2 * dp, 2 * dp, pontMain);
            }
            // Rows from floor(topoF) to ceil(topoF) + tMax also cover the partly visible ones
            // during scrolling.
            int primeira = Math.max(0, (int) Math.floor(topoF));
            int ultima = Math.min(itens.size() - 1, (int) Math.ceil(topoF) + tMax);
            for (int i = 0; i < itens.size(); i++) {
                if (i < primeira || i > ultima) { linhas.add(new RectF()); continue; }
                RectF r = new RectF(x0, ly + (i - topoF) * linhaH, x0 + cw, ly + (i - topoF + 1) * linhaH);
                // Rows mostly outside the group keep empty hit areas, so taps on their clipped
                // part do nothing.
                boolean foraV = r.top >= ly + lh - 1 || r.bottom <= ly + 1;
                // áreas de toque só das linhas visíveis; as de fora ficam vazias
                linhas.add(foraV ? new RectF() : r);
                String cod = itens.get(i)[1];
                // Rows for another GPU, and the device-driver row, get a translucent dark overlay;
                // the device-driver row can still be chosen.
                boolean indisponivel = cod.startsWith("x:") || cod.equals(Drivers.NADA);
                String titulo = itens.get(i)[0];
                // a linha desliza conforme a proximidade da seleção (em linhas)
                float near = Math.max(0f, 1f - Math.abs(i - selF));
                // The row nearest the selection slides right, by up to 6 dp.
                c.save();
                c.translate(6 * dp * near, 0);
                linhaLista(c, r, false, i == itens.size() - 1, titulo, itens.get(i)[2],
                        cod.equals(ativo) ? Tr.t("Em uso") : null, 0xFF0A84FF, cod.startsWith("#") && !cod.equals(Drivers.AUTO) && !cod.equals(Drivers.NADA));
                c.restore();
                // escurece as opções indisponíveis
                if (indisponivel) {
                    Paint escuro = new Paint();
                    escuro.setColor(0x66000000);
                    c.drawRect(r.left + 4 * dp, r.top + 3 * dp, r.right - 4 * dp, r.bottom - 3 * dp, escuro);
                }
            }
            c.restore(); // clip
            if (sav >= 0) c.restoreToCount(sav);
            // mensagem de verificação no rodapé da folha
            if (sabendo) {
                // Footer note, shown while the automatic check or a section query runs.
                Paint nt = Estilo.texto(dp, Estilo.T_LEGENDA, 0xFFFF9F0A);
                c.drawText(Tr.t("Verificando os drivers…"),
                        folhaR.left + 28 * dp, folhaR.bottom - 12 * dp, nt);
            }
            dicas(c, w, h, Tr.t("Selecionar"));
        }

        // Button press timeline: {time offset within the cycle, button index}
        private static final float[][] COMBO = {{0f, 3f}, {0.22f, 3f}, {0.44f, 0f}, {0.8f, 2f}, {1.05f, 6f}, {1.2f, 1f}, {1.55f, 5f}, {1.75f, 2f}, {1.95f, 0f}};

        private void console3d(Canvas c, float cx, float cy, float w, float h, float t, float rise, float scale, float giroX, float giroY) {
            // Stores the transform parameters for camada, then draws the console as stacked layers
            // from back to front, so nearer layers cover farther ones.
            c3cx = cx;
            c3cy = cy;
            c3sobe = rise;
            c3esc = scale;
            c3rx = giroX;
            c3ry = giroY;
            // The camera distance scales with the console width, so the perspective looks the same
            // at any size.
            c3dist = w * 2.4f / 72f;
            RectF body = new RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
            float round = h * 0.48f;
            float extrude = h * 0.24f;
            Path shape = new Path();
            shape.addRoundRect(body, round, round, Path.Direction.CW);
            // Shoulder light strength from the press timeline: button 6 on the left, button 5 on
            // the right.
            float gL = aperto(t, 6);
            float gR = aperto(t, 5);
            Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
            glow.setShader(new LinearGradient(0, body.top - h * 0.06f, 0, body.top + h * 0.20f, 0xFF4A505A, 0xFF101216, Shader.TileMode.CLAMP));
            Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint side = new Paint(Paint.ANTI_ALIAS_FLAG);
            front.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFFE2E6EC, 0xFF9BA2AD, 0xFF5F6670}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            side.setShader(new LinearGradient(0, body.top, 0, body.bottom, 0xFF2C3037, 0xFF050607, Shader.TileMode.CLAMP));
            // Extruded body drawn back to front, with the shoulder buttons in the middle layers
            int n = 22;
            // 22 layers from deepest to front. Layers in the middle band use the bright face
            // gradient and the rest the dark side gradient; the shoulder buttons appear in the
            // 0.40 to 0.95 range.
            for (int i = n; i >= 1; i--) {
                float frac = i / (float) n;
                c.save();
                camada(c, frac * extrude);
                if (frac > 0.40f && frac < 0.95f) {
                    float w2 = w * 0.22f;
                    float lift = h * 0.045f;
                    c.drawRoundRect(new RectF(body.left + w * 0.06f, body.top - lift + gL * h * 0.025f, body.left + w2, body.top + h * 0.20f), h * 0.12f, h * 0.12f, glow);
                    c.drawRoundRect(new RectF(body.right - w2, body.top - lift + gR * h * 0.025f, body.right - w * 0.06f, body.top + h * 0.20f), h * 0.12f, h * 0.12f, glow);
                }
                c.drawPath(shape, frac > 0.32f && frac < 0.68f ? front : side);
                c.restore();
            }
            // A blue glow over each shoulder while it is pressed.
            for (int i = 0; i < 2; i++) {
                float structureG = i == 0 ? gL : gR;
                if (structureG <= 0f) {
                    continue;
                }
                c.save();
                camada(c, 0.7f * extrude);
                float max = extrude;
                float spot = i == 0 ? body.left + 0.14f * w : body.right - 0.14f * w;
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setShader(new RadialGradient(spot, body.top, max, comAlfa(0xFF6FB6FF, structureG * 0.75f), 0x006FB6FF, Shader.TileMode.CLAMP));
                c.drawCircle(spot, body.top, max, p);
                c.restore();
            }
            // Front face at depth 0: rim, gloss, a glare that moves with the Y rotation, and a
            // light sweep every 2.6 s after 1.25 s.
            c.save();
            camada(c, 0f);
            Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
            rim.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFF33373F, 0xFF16181C, 0xFF07080A}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
            c.drawPath(shape, rim);
            c.save();
            c.clipPath(shape);
            Paint glossP = new Paint(Paint.ANTI_ALIAS_FLAG);
            glossP.setShader(new LinearGradient(0, body.top, 0, body.top + h * 0.35f, 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            c.drawRect(body.left, body.top, body.right, body.top + h * 0.35f, glossP);
            float glare = cx - giroY * w * 0.03f;
            Paint glareP = new Paint(Paint.ANTI_ALIAS_FLAG);
            glareP.setShader(new LinearGradient(glare - w * 0.25f, body.top, glare + w * 0.25f, body.bottom, new int[]{0x00FFFFFF, 0x1CFFFFFF, 0x00FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            c.drawRect(body, glareP);
            float sweep = t < 1.25f ? 0f : ((t - 1.25f) % 2.6f);
            if (sweep > 0f && sweep < 1f) {
                float qX = body.left - 0.30f * w + 1.6f * w * sweep;
                Paint quickP = new Paint(Paint.ANTI_ALIAS_FLAG);
                quickP.setShader(new LinearGradient(qX - w * 0.12f, body.top, qX + w * 0.12f, body.bottom, new int[]{0x00FFFFFF, 0x38FFFFFF, 0x00FFFFFF}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
                c.drawRect(body, quickP);
            }
            c.restore();
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(Math.max(1.5f, h * 0.018f));
            frame.setShader(new LinearGradient(0, body.top, 0, body.bottom, new int[]{0xFFE6EAF0, 0xFF7C838E, 0xFFB9C0CA}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
            c.drawPath(shape, frame);
            float screen = w * 0.585f;
            // The screen is 58.5 % of the body width, with a 16:9 ratio.
            RectF display = new RectF(cx - screen / 2f, cy - screen * 9f / 16f / 2f, cx + screen / 2f, cy + screen * 9f / 16f / 2f);
            Paint bezel = new Paint(Paint.ANTI_ALIAS_FLAG);
            bezel.setColor(0xFF050607);
            float border = h * 0.03f;
            c.drawRoundRect(new RectF(display.left - border, display.top - border, display.right + border, display.bottom + border), border, border, bezel);
            telaVita(c, display, t);
            Paint led = new Paint(Paint.ANTI_ALIAS_FLAG);
            led.setColor(0xFF1E2430);
            float ledX = w * 0.37f;
            c.drawCircle(cx + ledX, cy - 0.395f * h, h * 0.018f, led);
            // g fades the stick animation in between 1.45 and 1.9.
            float g = faixa(t, 1.45f, 1.9f);
            float stickCx = cx - ledX;
            float stickCy = cy + 0.235f * h;
            float stickR = h * 0.085f;
            Paint baseRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            baseRim.setColor(0xFF030304);
            c.drawCircle(stickCx, stickCy, stickR * 1.2f, baseRim);
            c.drawCircle(cx + ledX, stickCy, stickR * 1.2f, baseRim);
            float cross = cy + 0.39f * h;
            float up = g * ((float) Math.sin(3.2f * t) * 0.5f + 0.5f);
            if (up > 0f) {
                Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
                float lightR = h * 0.11f;
                light.setShader(new RadialGradient(stickCx, cross, lightR, comAlfa(0xFF4FA3FF, up * 0.65f), 0x004FA3FF, Shader.TileMode.CLAMP));
                c.drawCircle(stickCx, cross, lightR, light);
            }
            c.restore();
            Paint dpad = new Paint(Paint.ANTI_ALIAS_FLAG);
            dpad.setColor(0xFF0B0C0F);
            float thick = h * 0.014f;
            // Two recessed layers behind the face for the round pad and the two small buttons.
            for (int d = 1; d <= 2; d++) {
                c.save();
                camada(c, -thick * d / 2f);
                c.drawCircle(stickCx, cross, h * 0.044f, dpad);
                float buttonHalf = 0.04f * h;
                for (int p = 0; p < 2; p++) {
                    float buttonCy = cy + 0.385f * h;
                    float buttonCx = cx + (p == 0 ? 0.335f : 0.405f) * w;
                    c.drawRoundRect(new RectF(buttonCx - buttonHalf, buttonCy - 0.016f * h, buttonCx + buttonHalf, buttonCy + 0.016f * h), 0.016f * h, 0.016f * h, dpad);
                }
                c.restore();
            }
            c.save();
            camada(c, -thick);
            Paint dpadRim = new Paint(Paint.ANTI_ALIAS_FLAG);
            dpadRim.setShader(new RadialGradient(stickCx - 0.01f * h, cross - 0.01f * h, h * 0.06f, 0xFF3A3F48, 0xFF0C0D10, Shader.TileMode.CLAMP));
            float dpadR = h * 0.044f;
            c.drawCircle(stickCx, cross, dpadR, dpadRim);
            Paint dpadBorder = new Paint(frame);
            dpadBorder.setStrokeWidth(Math.max(1f, 0.01f * h));
            c.drawCircle(stickCx, cross, dpadR, dpadBorder);
            if (up > 0f) {
                Paint bounce = new Paint(Paint.ANTI_ALIAS_FLAG);
                bounce.setStyle(Paint.Style.STROKE);
                bounce.setStrokeWidth(Math.max(1f, 0.008f * h));
                bounce.setColor(comAlfa(0xFFBFE0FF, up));
                c.drawCircle(stickCx, cross, border, bounce);
            }
            for (int p = 0; p < 2; p++) {
                float buttonCy = cy + 0.385f * h;
                float buttonCx = cx + (p == 0 ? 0.335f : 0.405f) * w;
                Paint buttonP = new Paint(Paint.ANTI_ALIAS_FLAG);
                buttonP.setShader(new LinearGradient(0, buttonCy - 0.016f * h, 0, buttonCy + 0.016f * h, 0xFF464B55, 0xFF1C1F24, Shader.TileMode.CLAMP));
                float buttonRadius = 0.04f * h;
                c.drawRoundRect(new RectF(buttonCx - buttonRadius, buttonCy - 0.016f * h, buttonCx + buttonRadius, buttonCy + 0.016f * h), 0.016f * h, 0.016f * h, buttonP);
            }
            c.restore();
            float left = cx - 0.395f * w;
            float top = cy - 0.15f * h;
            float depth = 0.038f * h;
            float radius = 0.115f * h;
            float width = 0.36f * radius;
            Path cross2 = new Path();
            RectF horizontal = new RectF(left - radius, top - width, left + radius, top + width);
            float round2 = width * 0.4f;
            cross2.addRoundRect(horizontal, round2, round2, Path.Direction.CW);
            Path vertical = new Path();
            float right = cx + 0.395f * w;
            vertical.addRoundRect(new RectF(left - width, top - radius, left + width, top + radius), round2, round2, Path.Direction.CW);
            cross2.op(vertical, Path.Op.UNION);
            float inset = 0.125f * h;
            // Face buttons sit on the right side, mirroring the cross
            float[][] aim = {{right, top - inset}, {right + inset, top}, {right, top + inset}, {right - inset, top}};
            int[] color = {0xFF4DE3CB, 0xFFFF6E6E, 0xFF86B6FF, 0xFFF7A1DC};
            // Three layers build the cross and the face-button wells; a fully pressed button keeps
            // only the shallowest layer, so it looks sunk.
            for (int q = 1; q <= 3; q++) {
                c.save();
                camada(c, -depth * q / 4f);
                c.drawPath(cross2, dpad);
                for (int p = 0; p < 4; p++) {
                    if (q / 4f <= 1f - aperto(t, p) * 0.75f) {
                        c.drawCircle(aim[p][0], aim[p][1], h * 0.058f, dpad);
                    }
                }
                c.restore();
            }
            c.save();
            camada(c, -depth);
            cruzVita(c, left, top, radius, t);
            c.restore();
            for (int p = 0; p < 4; p++) {
                float press = aperto(t, p);
                c.save();
                // Pressing moves the button's layer up to 75 % of the way toward depth 0.
                camada(c, -depth * (1f - press * 0.75f));
                // Each button lights in turn after 1.55 s, 0.12 s apart, and then settles to 40 %.
                float shine = faixa(t, 1.55f + p * 0.12f, 1.7f + p * 0.12f) * (1f - faixa(t, 2.1f + p * 0.12f, 2.6f + p * 0.12f) * 0.6f);
                botaoFaceVita(c, aim[p][0], aim[p][1], h * 0.058f, p, color[p], shine, press);
                c.restore();
            }
            float spin = t * 2.4f;
            // Stick motion scaled by g: the left stick circles and the right one traces a looping
            // figure.
            float[][] trail = {{g * (float) Math.sin(spin), g * 0.75f * (float) Math.cos(spin)}, {g * (float) Math.sin(1.8f * t + 1f), g * 0.7f * (float) Math.sin(3.6f * t + 2f)}};
            for (int m = 0; m < 2; m++) {
                float centerX = m == 0 ? stickCx : cx + ledX;
                float orbitX = trail[m][0];
                float orbitY = trail[m][1];
                // Five ghost layers from 1/6 to 5/6 of the stick height form the shaft, and the
                // cap is drawn at full height.
                for (int i = 1; i <= 5; i++) {
                    float progress = i / 6f;
                    c.save();
                    camada(c, -stickR * progress);
                    Paint ghost = new Paint(Paint.ANTI_ALIAS_FLAG);
                    ghost.setColor(i >= 4 ? 0xFF15171B : 0xFF08090B);
                    c.drawCircle(centerX + orbitX * stickR * 0.45f * progress, stickCy + orbitY * stickR * 0.45f * progress, i >= 4 ? stickR : 0.55f * stickR, ghost);
                    c.restore();
                }
                c.save();
                camada(c, -stickR);
                float ballCx = centerX + orbitX * stickR * 0.45f;
                float ballCy = stickCy + orbitY * stickR * 0.45f;
                float length = (float) Math.min(1d, Math.hypot(orbitX, orbitY));
                Paint ball = new Paint(Paint.ANTI_ALIAS_FLAG);
                ball.setShader(new RadialGradient(ballCx - 0.3f * stickR - orbitX * stickR * 0.1f, ballCy - 0.35f * stickR - orbitY * stickR * 0.1f, stickR * 1.4f, new int[]{0xFF555B66, 0xFF20232A, 0xFF0A0B0D}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(ballCx, ballCy, stickR, ball);
                Paint ballLight = new Paint(Paint.ANTI_ALIAS_FLAG);
                ballLight.setStyle(Paint.Style.STROKE);
                ballLight.setStrokeWidth(Math.max(1f, 0.08f * stickR));
                ballLight.setColor(comAlfa(0xFF8CC4FF, 0.2f + length * 0.5f));
                c.drawCircle(ballCx, ballCy, stickR * 0.7f, ballLight);
                c.restore();
            }
        }

        private void telaVita(Canvas c, RectF r, float t) {
            // The screen wakes between 1.05 and 1.4 s, seven blobs pop in 0.09 s apart, and a
            // white flash peaks halfway through the wake.
            float rise = faixa(t, 1.05f, 1.4f);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(0xFF07090D);
            c.drawRect(r, bg);
            if (rise > 0f) {
                Paint sky = new Paint(Paint.ANTI_ALIAS_FLAG);
                sky.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom, new int[]{0xFF2F7DFF, 0xFF1546C8, 0xFF0A2A86}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
                sky.setAlpha((int) (255f * rise));
                c.drawRect(r, sky);
                c.save();
                c.clipRect(r);
                float[][] cloud = {{0.18f, 0.32f, 0.11f}, {0.38f, 0.30f, 0.11f}, {0.58f, 0.32f, 0.11f}, {0.78f, 0.30f, 0.11f}, {0.28f, 0.68f, 0.11f}, {0.48f, 0.70f, 0.11f}, {0.68f, 0.68f, 0.11f}};
                int[] clr = {0xFFFFFFFF, 0xFFFFC94D, 0xFF6EE7B7, 0xFFFF8FA3, 0xFF9FD0FF, 0xFFD4B5FF, 0xFFFFFFFF};
                for (int i = 0; i < 7; i++) {
                    float pr = faixa(t, 1.35f + i * 0.09f, 1.65f + i * 0.09f);
                    if (pr <= 0f) {
                        continue;
                    }
                    float s = salto(pr);
                    float cloudCx = r.left + r.width() * cloud[i][0];
                    float cloudCy = r.top + r.height() * cloud[i][1] + 2f * dp * (float) Math.sin(2f * t + i);
                    float radius = r.height() * cloud[i][2] * s;
                    Paint blob = new Paint(Paint.ANTI_ALIAS_FLAG);
                    blob.setShader(new RadialGradient(cloudCx - 0.35f * radius, cloudCy - 0.4f * radius, radius * 1.4f, 0xFFFFFFFF, clr[i], Shader.TileMode.CLAMP));
                    c.drawCircle(cloudCx, cloudCy, radius, blob);
                    Paint shine = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shine.setColor(0x99FFFFFF);
                    c.drawOval(new RectF(cloudCx - radius * 0.55f, cloudCy - 0.8f * radius, cloudCx + radius * 0.15f, cloudCy - 0.35f * radius), shine);
                }
                c.restore();
            }
            // The flash is sin(rise * pi): 0 at the start and end of the wake, 1 at rise 0.5.
            float flash = (rise > 0f && rise < 1f) ? (float) Math.sin(rise * Math.PI) : 0f;
            if (flash > 0f) {
                Paint burn = new Paint(Paint.ANTI_ALIAS_FLAG);
                burn.setColor(comAlfa(0xFFFFFFFF, flash * 0.85f));
                c.drawRect(r, burn);
            }
            Paint reflect = new Paint(Paint.ANTI_ALIAS_FLAG);
            reflect.setShader(new LinearGradient(r.left, r.top, r.left + r.width() * 0.6f, r.bottom, 0x26FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            Path glassQuad = new Path();
            glassQuad.moveTo(r.left, r.top);
            glassQuad.lineTo(r.left + r.width() * 0.55f, r.top);
            glassQuad.lineTo(r.left + r.width() * 0.25f, r.bottom);
            glassQuad.lineTo(r.left, r.bottom);
            glassQuad.close();
            c.drawPath(glassQuad, reflect);
        }

        // Press intensity (0..1) of button i at time t, following the repeating COMBO timeline
        private static float aperto(float t, int i) {
            // Nothing before 2.3 s; after that the COMBO timeline repeats every 2.4 s. Each press
            // lasts 0.16 s, 0.04 s rising and 0.12 s falling. Example: at t 2.32, button 3 is 0.02
            // s into its first press, which gives 0.5.
            if (t < 2.3f) {
                return 0f;
            }
            float cycle = (t - 2.3f) % 2.4f;
            float value = 0f;
            for (float[] combo : COMBO) {
                if ((int) combo[1] == i) {
                    float d = cycle - combo[0];
                    if (d >= 0f && d < 0.16f) {
                        // Overlapping presses of the same button keep the larger value.
                        value = Math.max(value, d < 0.04f ? d / 0.04f : 1f - (d - 0.04f) / 0.12f);
                    }
                }
            }
            return value;
        }

        private void cruzVita(Canvas c, float cx, float cy, float s, float t) {
            Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
            base.setShader(new LinearGradient(0, cy - s, 0, cy + s, 0xFF3A3F48, 0xFF14161A, Shader.TileMode.CLAMP));
            float width = s * 0.36f;
            // The four arms pulse in turn, 0.3 s apart, in a 2.4 s cycle that starts at 2.1 s;
            // each pulse lasts 0.2 s.
            float pose = t < 2.1f ? -1f : (t - 2.1f) % 2.4f;
            for (int i = 0; i < 4; i++) {
                float d = pose - (0.1f + i * 0.3f);
                float pulse = (pose < 0f || (d < 0f || d > 0.2f)) ? 0f : (d < 0.05f ? d / 0.05f : 1f - (d - 0.05f) / 0.15f);
                c.save();
                // Each arm is drawn pointing up and rotated into place around the center.
                c.rotate(i * 90, cx, cy);
                if (pulse > 0f) {
                    Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
                    float y = cy - 0.65f * s;
                    float r = 0.7f * s;
                    glow.setShader(new RadialGradient(cx, y, r, comAlfa(0xFF6FB6FF, 0.75f * pulse), 0x006FB6FF, Shader.TileMode.CLAMP));
                    c.drawCircle(cx, y, r, glow);
                }
                float squash = 1f - 0.08f * pulse;
                c.save();
                c.scale(squash, squash, cx, cy - s * 0.6f);
                c.drawRoundRect(new RectF(cx - width, cy - s, cx + width, cy - width * 0.6f), width * 0.4f, width * 0.4f, base);
                c.restore();
                Paint tip = new Paint(Paint.ANTI_ALIAS_FLAG);
                tip.setColor(pulse > 0f ? comAlfa(0xFFFFFFFF, 0.4f + pulse * 0.6f) : 0xFF5B616C);
                Path arrow = new Path();
                arrow.moveTo(cx, cy - 0.82f * s);
                arrow.lineTo(cx + 0.45f * width, cy - s * 0.6f);
                arrow.lineTo(cx - 0.45f * width, cy - s * 0.6f);
                arrow.close();
                c.drawPath(arrow, tip);
                c.restore();
            }
        }

        /** Nomes dos jogos: os primeiros alvos do menu são os deles. */
        private static final String[] NOMES = {"Street Fighter X Tekken"};
        /** Ordem de foco dos alvos da fileira de cima. */
        private static final int[] ALTO = {0, 11, 3, 13, 4, 5, 6, 7, 14};
        /** Ordem de foco dos alvos da fileira de baixo. */
        private static final int[] BAIXO = {8, 9, 12, 10};
        /**
         * True once a touch in the mods or trophy list moved far enough to count as a drag.
         */
        private boolean arrastandoM;
        private boolean arrastandoT;
        /**
         * Scroll values at the start of a drag, so the scroll follows the finger's total offset
         * instead of adding up small steps.
         */
        private float rolagemM0;
        private float rolagemT0;
        /**
         * List top at the start of a driver drag.
         */
        private int topoD0;
        /**
         * Where the current touch went down; drags only count if it started inside the list area.
         */
        private float toqueX0;
        private float toqueY0;
        /**
         * Frame clock; started on attach and cancelled on detach.
         */
        private final ValueAnimator relogio;
        /**
         * Target under the finger on the main menu, for the press shrink; -1 for none.
         */
        private int apertado;
        /**
         * Hit areas of the two support cards, set on every support draw.
         */
        private final RectF[] cartaoApoio;
        /**
         * Hit areas of the display sheet rows, one per row index.
         */
        private final List<RectF> linhasA;
        /**
         * Hit areas of the three driver bar buttons, set by barraDrivers.
         */
        private final RectF[] barraR;
        /**
         * Bar button shown pressed, by touch or for 120 ms after the A key; -1 for none.
         */
        private int barraApertada;
        /**
         * QR image from the assets; null when missing, and the support sheet then leaves it out.
         */
        private Bitmap qr;

        private void botaoFaceVita(Canvas canvas, float cx, float cy, float r, int forma, int cor,
                                   float foco, float afundado) {
            // ativo combines the focus shine and the press, and a pressed button shrinks by up to
            // 12 %.
            float ativo = Math.max(foco, afundado);
            float rr = r * (1f - 0.12f * afundado);      // afunda ao acionar
            if (ativo > 0f) {                             // halo da borda de foco
                Paint halo = new Paint(Paint.ANTI_ALIAS_FLAG);
                halo.setShader(new RadialGradient(cx, cy, rr * 2.6f, comAlfa(cor, 0.75f * ativo),
                        comAlfa(cor, 0f), Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, rr * 2.6f, halo);
            }

            Paint esfera = new Paint(Paint.ANTI_ALIAS_FLAG);     // gradiente fixo p/ esquerda-cima
            esfera.setShader(new RadialGradient(cx - rr * 0.3f, cy - rr * 0.35f, rr * 1.5f,
                    0xFF3C414A, 0xFF101216, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, rr, esfera);

            Paint sinal = new Paint(Paint.ANTI_ALIAS_FLAG);
            sinal.setStyle(Paint.Style.STROKE);
            sinal.setStrokeWidth(Math.max(1f, rr * 0.16f));
            sinal.setStrokeCap(Paint.Cap.ROUND);
            sinal.setStrokeJoin(Paint.Join.ROUND);
            int cheio = comAlfa(cor, 0.55f + 0.45f * ativo);   // apaga sem o foco
            // Above 0.5 the symbol turns white; otherwise it keeps the button color at 55 to 100 %
            // alpha.
            sinal.setColor(ativo > 0.5f ? comAlfa(0xFFFFFFFF, ativo) : cheio);  // ofusca ao apertar

            float s = rr * 0.5f;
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
            // Two support cards and, when the QR asset loaded, the QR image beside them; escolhido
            // selects the card.
            float y = folha(canvas, w, h, true, Tr.t("Apoie o projeto"),
                    Tr.t("O port é gratuito e feito por uma pessoa só. Se ele te divertiu, ajude a mantê-lo vivo."));
            float x = folhaR.left + 16 * dp;
            // QR ao lado p/ LER; cartões p/ TOCAR
            float qs = qr != null ? Math.min(folhaR.bottom - y - 70 * dp, 210 * dp) : 0;
            // The QR height fits the space below the subtitle minus 70 dp, up to 210 dp, and its
            // width follows the image ratio.
            float qw = qr != null ? qs * qr.getWidth() / qr.getHeight() : 0;
            // The cards take the remaining width, up to 460 dp.
            float card = Math.min(folhaR.width() - 32 * dp - (qr != null ? qw + 56 * dp : 0),
                    460 * dp);
            // as duas portas de apoio: mesma forma, nomes explícitos
            String[][] opts = {
                    {"LivePix (Pix)", Tr.t("Pix na hora; a sua mensagem aparece na live"), "livepix.gg/seucanal"},
                    {"PayPal", Tr.t("Cartão ou saldo do PayPal, de qualquer país"), "paypal.com"}};
            int[] cores = {0xFF00C2A8, 0xFF3B82F6};
            float ch = 76 * dp;
            for (int i = 0; i < 2; i++) {
                RectF c = new RectF(x, y + i * (ch + 12 * dp), x + card, y + i * (ch + 12 * dp) + ch);
                cartaoApoio[i].set(c);
                boolean on = i == escolhido;
                Paint fundo = new Paint(Paint.ANTI_ALIAS_FLAG);
                fundo.setColor(on ? 0x29FFFFFF : 0x14FFFFFF);
                canvas.drawPath(Estilo.squircle(c, 16 * dp), fundo);
                // Controller focus draws a full-strength outline.
                if (on && usandoControle) aro(canvas, c, 16 * dp, 1, false);
                // a "tag" colorida faz o papel de ícone
                RectF ico = new RectF(c.left + 16 * dp, c.centerY() - 20 * dp,
                        c.left + 56 * dp, c.centerY() + 20 * dp);
                Paint ip = new Paint(Paint.ANTI_ALIAS_FLAG);
                ip.setShader(new LinearGradient(0, ico.top, 0, ico.bottom, cores[i] | 0xFF000000,
                        (cores[i] & 0x00FFFFFF) | 0xC0000000, Shader.TileMode.CLAMP));
                canvas.drawPath(Estilo.squircle(ico, 10 * dp), ip);
                Paint le = Estilo.texto(dp, Estilo.T_TITULO, 0xFFFFFFFF); le.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(i == 0 ? "P" : "$", ico.centerX(), ico.centerY() + le.getTextSize() * 0.36f, le);
                float tx = ico.right + 14 * dp, txw = c.right - 40 * dp - tx;
                canvas.drawText(opts[i][0], tx, c.top + 27 * dp, Estilo.texto(dp, Estilo.T_CABECA, 0xFFF5F5F7));
                Paint oi = Estilo.texto(dp, Estilo.T_NOTA, 0xB3EBEBF5);
                canvas.drawText(cortar(opts[i][1], oi, txw), tx, c.top + 46 * dp, oi);
                canvas.drawText(opts[i][2], tx, c.top + 64 * dp, Estilo.texto(dp, Estilo.T_LEGENDA, cores[i]));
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
                float qx = x + card + 40 * dp;
                RectF quadro = new RectF(qx - 10 * dp, y - 10 * dp, qx + qw + 10 * dp, y + qs + 10 * dp);
                Estilo.sombra(canvas, quadro, 18 * dp, dp, 0.4f);
                Paint qf = new Paint(Paint.ANTI_ALIAS_FLAG); qf.setColor(0xFFFFFFFF);
                canvas.drawPath(Estilo.squircle(quadro, 18 * dp), qf);
                canvas.drawBitmap(qr, null, new RectF(qx, y, qx + qw, y + qs), new Paint(Paint.FILTER_BITMAP_FLAG));
                Paint qi = Estilo.texto(dp, Estilo.T_LEGENDA, 0xB3EBEBF5); qi.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Tr.t("Ou leia o QR code com outro aparelho"), qx + qw / 2f,
                        quadro.bottom + 22 * dp, qi);
            }
            dicas(canvas, w, h, Tr.t("Abrir"));
        }

        private static int indice(int[] mapa, int v) {
            // Linear search; returns -1 when v is not in mapa.
            for (int k = 0; k < mapa.length; k++) if (mapa[k] == v) return k;
            return -1;                                    // fora do mapa
        }

        private void andar(int passo) {
            // Moves within the row that holds foco; a foco in neither row goes to the main button
            // 8. Example: foco 3 is index 2 in ALTO, so +1 focuses 13; the ends clamp, so moving
            // right on 14 stays on 14.
            int[] mapa = indice(ALTO, foco) >= 0 ? ALTO : BAIXO;
            int p = indice(mapa, foco);
            if (p < 0) focar(8);                          // fora das duas fileiras: volta ao início da de baixo
            else focar(mapa[Math.max(0, Math.min(mapa.length - 1, p + passo))]);
        }

        /** Corta um texto que não cabe na largura, acrescentando reticências. */
        private static String cortar(String texto, Paint p, float largura) {
            // Text that fits is returned unchanged. Otherwise breakText counts how many characters
            // fit in the width minus the ellipsis, so "Downloading" in room for six characters
            // plus the ellipsis becomes "Downlo…".
            if (p.measureText(texto) <= largura) return texto;
            int n = p.breakText(texto, true, largura - p.measureText("…"), null);
            return texto.substring(0, Math.max(0, n)) + "…";
        }

        /**
         * The frame clock runs only while the view is attached; asking for focus here keeps key
         * input after re-attachment.
         */
        @Override
        protected void onAttachedToWindow() { super.onAttachedToWindow(); relogio.start(); requestFocus(); }

        /**
         * Cancelling the animator stops the quadro calls when the view leaves the window.
         */
        @Override
        protected void onDetachedFromWindow() { relogio.cancel(); super.onDetachedFromWindow(); }

        /**
         * Touch handling in a fixed order: press feedback, intro, support, driver drag, trophy
         * drag, mods drag; only ACTION_UP reaches the hint, sheet and menu hit tests. Any touch
         * leaves controller mode, which hides outlines and tooltips.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e){ usandoControle = false;
            // a moldura do alvo ao encostar, sem onda
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !painel()) {
                // On the main menu, the target under the finger is recorded for the press shrink;
                // up or cancel clears it.
                apertado = -1;
                for (int k = 0; k < alvo.length; k++)
                    if (alvo[k].contains(e.getX(), e.getY())) apertado = k;
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                    || e.getActionMasked() == MotionEvent.ACTION_CANCEL) apertado = -1;
            // During the intro every event is consumed, and only lifting the finger skips.
            if (aberturaT >= 0) {                        // um toque pula a abertura
                if (e.getActionMasked() == MotionEvent.ACTION_UP) pularAbertura();
                return true;
            }
            // The support sheet acts on lift: hints first, then either card opens its link
            // directly.
            if (apoio && e.getActionMasked() == MotionEvent.ACTION_UP) {
                if (tocarDica(e.getX(), e.getY())) return true;
                for (int k = 0; k < cartaoApoio.length; k++)
                    if (cartaoApoio[k].contains(e.getX(), e.getY())) {
                        escolhido = k;                          // já abre o link
                        act.abrirLink(k == 0 ? "https://livepix.gg/seucanal"
                                : "https://www.paypal.com/donate/?business=YOUR_PAYPAL_BUSINESS_ID&no_recurring=0&item_name=Street+Fighter+X+Tekken+Android");
                    }
                invalidate();
                return true;
            }
            // a lista dos drivers rola como qualquer lista: dedo que anda é drag
            if (drivers) {
                // Down records the start point and which selo or bar button is under the finger,
                // for press feedback; nothing is activated until up.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    toqueY0 = e.getY(); topoD0 = topo; arrastandoD = false;
                    seloApertado = -1;
                    for (int k = 0; k < selos.length; k++) if (selos[k].contains(e.getX(), e.getY())) seloApertado = k;
                    barraApertada = -1;
                    for (int k = 0; k < 3; k++) if (barraR[k].contains(e.getX(), e.getY())) barraApertada = k;
                    return true;
                }
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Movement beyond 10 dp turns the touch into a drag. Worked example at dp 3: a
                    // row is 144 px, so dragging up by 288 px moves topo two rows past topoD0,
                    // clamped to the list.
                    if (!arrastandoD && Math.abs(e.getY() - toqueY0) > 10 * dp) arrastandoD = true;
                    // A finger that leaves the pressed selo cancels its pressed look.
                    if (seloApertado >= 0 && !selos[seloApertado].contains(e.getX(), e.getY())) seloApertado = -1;
                    if (arrastandoD) {
                        listaLivre = true;
                        topo = Math.round(topoF = Math.max(0f, Math.min(Math.max(0, itens.size() - visD),
                                topoD0 - (e.getY() - toqueY0) / altD())));
                        invalidate();
                    }
                    return true;
                }
                // Cancel and every action other than up end here without activating anything.
                if (e.getActionMasked() != MotionEvent.ACTION_UP) {
                    seloApertado = -1; barraApertada = -1; return true;
                }
                seloApertado = -1; barraApertada = -1;
                // Lifting after a drag does not tap a row.
                if (arrastandoD) { arrastandoD = false; return true; }  // soltou depois de rolar: não toca
            }
            // a aba de troféus: o conteúdo rola
            if (trofeus) {
                int acao = e.getActionMasked();
                if (acao == MotionEvent.ACTION_DOWN) {
                    toqueX0 = e.getX(); toqueY0 = e.getY(); rolagemT0 = rolagemT; arrastandoT = false;
                } else if (acao == MotionEvent.ACTION_MOVE) {
                    // Drags count only when the touch began inside the trophy grid, so a swipe
                    // starting on the tabs does not scroll.
                    if (!arrastandoT && Math.abs(e.getY() - toqueY0) > 10 * dp
                            && areaT.contains(toqueX0, toqueY0)) arrastandoT = true;  // toque já começou na área
                    if (arrastandoT) {
                        rolagemT = Math.max(0f, Math.min(maxRolagemT, rolagemT0 - (e.getY() - toqueY0)));
                        invalidate();
                    }
                } else if (acao == MotionEvent.ACTION_UP && arrastandoT) { arrastandoT = false; return true; } // soltar depois de rolar não toca
                // Only an up that was not a drag continues to the hit tests below.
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
                    // A plain tap turns off list following, so the list stays put when a row is
                    // selected.
                    seguirM = false;
                }
                if (acao != MotionEvent.ACTION_UP) return true;
            }
            // Everything else acts only on lift.
            if (e.getAction() != MotionEvent.ACTION_UP) return true;
            float x = e.getX(), y = e.getY();
            if (tocarDica(x, y)) return true;            // toque numa dica
            if (drivers) {
                DriverCatalog.Secao[] ss = DriverCatalog.Secao.values();
                // Driver sheet order: bar buttons, then selos, then rows. Taps anywhere else are
                // consumed.
                for (int s = 0; s < 3; s++) if (barraR[s].contains(x, y)) {
                    barraSel = -1; acionarBarra(s); return true; }
                for (int s = 0; s < ss.length; s++) if (selos[s].contains(x, y)) {
                    trocarSecao(ss[s]); return true; }
                for (int k = 0; k < linhas.size(); k++) if (linhas.get(k).contains(x, y)) {
                    escolhido = k; acionarDriver(); return true; }
                return true;
            }
            if (trofeus) {
                for (int i = 0; i < abas.size(); i++)
                    if (abas.get(i).contains(x, y)) { aba = i; linhaT = 0; rolagemT = 0; confirmarZerar = false; invalidate(); return true; }
                // Tapping reset first selects it, matching the key path, then arms or performs it.
                if (aba < conjuntos.size() && zerarR.contains(x, y)) {
                    linhaT = conjuntos.get(aba).lista.size();
                    zerarAba(); invalidate(); return true;
                }
                // Trophy rows only get selected; they have no action.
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
            // Main menu: tapping an unselected game selects it; tapping the selected game or any
            // other target activates it.
            for (int k = 0; k < alvo.length; k++) if (alvo[k].contains(x, y)) {
                if (k >= NOMES.length || k == jogo) { foco = k; acionar(k); }
                else focar(k);
                return true;
            }
            return true;
        }

        /**
         * True when a downloaded driver is in use. It enables the delete button and decides
         * whether up from the first row enters the bar on Apagar or on Importar.
         */
        private boolean podeApagar;

        @Override
        public boolean onKeyDown(int k, KeyEvent e) {
            // Volume keys skip all handling and return false, so the system still changes the
            // volume.
            if (k != KeyEvent.KEYCODE_VOLUME_UP && k != KeyEvent.KEYCODE_VOLUME_DOWN
                    && k != KeyEvent.KEYCODE_VOLUME_MUTE) {
                // Any key not from the virtual keyboard switches to controller mode, which turns
                // on outlines and tooltips.
                if (e.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD) usandoControle = true;
                // Repeats of the back keys are ignored, so holding B closes one sheet, not
                // several.
                if ((k == KeyEvent.KEYCODE_BUTTON_B || k == KeyEvent.KEYCODE_ESCAPE
                        || k == KeyEvent.KEYCODE_BACK) && e.getRepeatCount() > 0) return true;
                // During the intro any other key skips.
                if (aberturaT >= 0f) { pularAbertura(); return true; }
                if (apoio) {
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Any direction toggles between the two cards; an out-of-range value
                            // is clamped first, so 1 goes to 0 and 5 also goes to 0.
                            escolhido = 1 - Math.max(0, Math.min(1, escolhido));
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            act.abrirLink(escolhido == 0
                                    ? "https://livepix.gg/exemplo"
                                    : "https://www.paypal.com/donate/?business=YOUR_BUSINESS_ID"
                                      + "&no_recurring=0&item_name=Street+Fighter+X+Tekken+Android");
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                // Focus on the driver bar: left and right move along its three buttons, down
                // returns to the list and disarms delete, and up stays put.
                if (drivers && barraSel >= 0) {
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            barraSel = Math.max(0, barraSel - 1);
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            barraSel = Math.min(2, barraSel + 1);
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            barraSel = -1;
                            apagarAte = -1f;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            final int escolha = barraSel;
                            // The pressed look lasts 120 ms and is then cleared by a posted
                            // callback.
                            barraApertada = escolha;
                            postDelayed(() -> barraApertada = -1, 120L);
                            acionarBarra(escolha);
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            barraSel = -1;
                            apagarAte = -1f;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_BUTTON_L1:
                            barraSel = -1;
                            andarSecao(-1);
                            return true;
                        case KeyEvent.KEYCODE_BUTTON_R1:
                            barraSel = -1;
                            andarSecao(1);
                            return true;
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (drivers) {
                    // Lists of any length wrap; Math.max avoids a modulo by zero on an empty list.
                    final int tot = Math.max(1, itens.size());
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            andarSecao(-1);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            andarSecao(1);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            listaLivre = false;
                            // Up from the first row enters the bar on Apagar when a downloaded
                            // driver can be deleted, otherwise on Importar.
                            if (escolhido == 0) {
                                barraSel = podeApagar ? 2 : 0;
                                invalidate();
                                return true;
                            }
                            escolhido = (escolhido + tot - 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            listaLivre = false;
                            escolhido = (escolhido + 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            acionarDriver();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        case KeyEvent.KEYCODE_BUTTON_L1:
                            andarSecao(-1);
                            return true;
                        case KeyEvent.KEYCODE_BUTTON_R1:
                            andarSecao(1);
                            return true;
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (trofeus) {
                    // Positions 0..size-1 are trophies and position size is the reset button, so
                    // tot counts one more than the list.
                    final int tot = 1 + (aba < conjuntos.size() ? conjuntos.get(aba).lista.size() : 0);
                    // the last row is the button that resets the current tab
                    final int ultimo = tot - 1;
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            if (linhaT == ultimo) zerarAba();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left moves one column in a two-column grid; from the first column,
                            // or with a single column, it switches to the previous tab.
                            if (colsT > 1 && linhaT < ultimo && linhaT % colsT > 0) {
                                linhaT = linhaT - 1;
                            } else if (!conjuntos.isEmpty()) {
                                aba = (aba + conjuntos.size() - 1) % conjuntos.size();
                                linhaT = 0;
                                rolagemT = 0f;
                                confirmarZerar = false;
                            }
                            seguirT = true;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right moves one column only when a trophy exists there; otherwise it
                            // switches to the next tab.
                            if (colsT > 1 && linhaT < tot - 2 && linhaT % colsT < colsT - 1) {
                                linhaT = linhaT + 1;
                            } else if (!conjuntos.isEmpty()) {
                                aba = (aba + 1) % conjuntos.size();
                                linhaT = 0;
                                rolagemT = 0f;
                                confirmarZerar = false;
                            }
                            seguirT = true;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up from reset goes to the last trophy, and up from the top row wraps
                            // to reset.
                            if (linhaT == ultimo) {
                                linhaT = Math.max(0, tot - 2);
                            } else if (linhaT - colsT >= 0) {
                                linhaT = linhaT - colsT;
                            } else {
                                linhaT = ultimo;
                            }
                            seguirT = true;
                            confirmarZerar = false;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down from reset wraps to the first trophy, and down from the last
                            // row goes to reset.
                            if (linhaT == ultimo) {
                                linhaT = 0;
                            } else if (linhaT + colsT <= tot - 2) {
                                linhaT = linhaT + colsT;
                            } else {
                                linhaT = ultimo;
                            }
                            seguirT = true;
                            confirmarZerar = false;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        case KeyEvent.KEYCODE_BUTTON_L1:
                            if (!conjuntos.isEmpty()) {
                                aba = (aba + conjuntos.size() - 1) % conjuntos.size();
                                linhaT = 0;
                                rolagemT = 0f;
                                confirmarZerar = false;
                            }
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_BUTTON_R1:
                            if (!conjuntos.isEmpty()) {
                                aba = (aba + 1) % conjuntos.size();
                                linhaT = 0;
                                rolagemT = 0f;
                                confirmarZerar = false;
                            }
                            invalidate();
                            return true;
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (instalar) {
                    // The row count follows the current mode: 3 for textures only, 5 otherwise.
                    final int tot = linhasInstalar().length;
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            escolhido = (escolhido + tot - 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            escolhido = (escolhido + 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            escolherInstalar();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (telaOp) {
                    // The ratios plus the HD textures row.
                    final int tot = Opcoes.PROPORCOES.length + 1;
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            escolhido = (escolhido + tot - 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            escolhido = (escolhido + 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            escolherProporcao();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (mods) {
                    // The mods plus the three fixed rows.
                    final int tot = listaMods.size() + 3;
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            escolhido = (escolhido + tot - 1) % tot;
                            seguirM = true;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            escolhido = (escolhido + 1) % tot;
                            seguirM = true;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            escolherMod();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                if (idiomas) {
                    final int tot = Idioma.OPCOES.length;
                    switch (k) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            escolhido = (escolhido + tot - 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            escolhido = (escolhido + 1) % tot;
                            invalidate();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                            escolherIdioma();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                        case KeyEvent.KEYCODE_BUTTON_B:
                            return voltar();
                        default:
                            return super.onKeyDown(k, e);
                    }
                }
                // Main menu: left and right move within a row, up from the bottom row goes to the
                // selected game, and down from the top row goes to the main button.
                switch (k) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        andar(-1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        andar(1);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (indice(BAIXO, foco) >= 0) focar(jogo);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (indice(ALTO, foco) >= 0) focar(8);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        acionar(foco);
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                    case KeyEvent.KEYCODE_BUTTON_B:
                        // B on the main menu starts the two-press exit.
                        act.voltarDoSistema();
                        return true;
                    default:
                        return super.onKeyDown(k, e);
                }
            }
            // Only volume keys reach this line.
            return false;
        }

            private static float suave(float t) {
                // Smoothstep: 0 and 1 at the ends with zero slope; for example, 0.25 gives
                // 0.15625.
                return t * t * (3 - 2 * t);
            }

            private static float salto(float t) {
                t -= 1f;
                // Ease-out with overshoot: 0 at t 0 and 1 at t 1, rising above 1 just before the
                // end (about 1.04 at 0.8); used for pop-ins.
                return 2.4f * t * t * t + 1f + 1.4f * t * t;
            }

            private static float saidaCubica(float t) {
                final float inverso = 1f - t;
                // Cubic ease-out: 0.5 gives 0.875.
                return 1f - inverso * inverso * inverso;
            }

            private static float saidaVolta(float t) {
                t -= 1f;
                // Back ease-out with a stronger overshoot, about 1.08 at 0.7.
                return 2.70158f * t * t * t + 1f + 1.70158f * t * t;
            }

        // ===== Drivers: lista da seção, escolha e consulta =====

        /** Altura de uma linha da lista de drivers. */
        private float altD() {
            // Also converts drag distance into rows.
            return 48f * dp;
        }

        /**
         * Remonta itens ({título, código, detalhe}) da seção aberta: Automático, o do aparelho, os
         * publicados e os importados. Seção nula vira a da GPU; escolhido fora da lista vai para a
         * linha em uso.
         */
        private void montarDrivers() {
            // Detects the GPU and its section. Without an open section, the GPU's own section is
            // opened, or the first section when none matches.
            GpuInfo g = GpuInfo.detectar(act);
            secaoGpu = DriverCatalog.secao(g);
            gpuLinha = Tr.t("Detectada: ") + g.nome;
            if (secaoAberta == null)
                secaoAberta = secaoGpu != null ? secaoGpu : DriverCatalog.Secao.values()[0];
            // daGpu is true in the GPU's section, and in every section when no GPU section
            // matched.
            boolean daGpu = secaoGpu == null || secaoAberta == secaoGpu;
            ativo = Drivers.escolha(act);
            podeApagar = Drivers.android(act) != null;
            itens.clear();
            // The automatic row and the device-driver row always come first.
            itens.add(new String[]{Tr.t("Automático"), Drivers.AUTO, Tr.t("Escolhe o driver certo para a ") + g.nome});
            itens.add(new String[]{Tr.t("Driver do aparelho"), Drivers.NADA, Tr.t("O driver Vulkan que veio no celular")});
            List<Atualizador.Asset> pub = DriverCatalog.lista(act, secaoAberta);
            java.util.Set<String> listados = new java.util.HashSet<>();
            for (int i = 0; i < pub.size(); i++) {
                String id = DriverCatalog.nome(pub.get(i));
                listados.add(id);
                boolean tem = Drivers.instalado(act, id);
                // The first published asset is marked recommended, and rodarAuto also downloads
                // element 0.
                String det = (i == 0 ? Tr.t("Recomendado  ·  ") : "") + pub.get(i).nome
                        + (tem ? Tr.t("  ·  instalado") : Tr.t("  ·  baixa ao escolher"));
                // Codes: an x: prefix for another GPU's driver, which cannot be chosen; the plain
                // id when installed; a # prefix when choosing it must download first.
                if (!daGpu) itens.add(new String[]{id, "x:" + id, Tr.t("Driver para ") + secaoAberta.nome + Tr.t(", não para ") + g.nome});
                else itens.add(new String[]{id, tem ? id : "#" + id, det});
            }
            // With nothing published, a #procurar row offers a search, and its detail says whether
            // the list was ever fetched.
            if (pub.isEmpty()) {
                long em = DriverCatalog.consultadoEm(act, secaoAberta);
                itens.add(new String[]{Tr.t(em == 0 ? "Lista ainda não baixada" : "Nenhum driver publicado agora"), "#procurar",
                        em == 0 ? Tr.t("Toque para buscar os drivers desta GPU")
                                : Tr.t("Última consulta: ") + java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(em))});
            }
            // importados: os instalados que a lista publicada não traz, só na seção da GPU
            File[] inst = new File(act.getFilesDir(), "drivers").listFiles(File::isDirectory);
            // Installed folders missing from the published list appear as imported, and only in
            // the GPU's section.
            if (daGpu && inst != null) for (File d : inst)
                if (!listados.contains(d.getName()) && Drivers.instalado(act, d.getName()))
                    itens.add(new String[]{Drivers.rotulo(act, d.getName()), d.getName(), Tr.t("Importado")});
            // An index at or past the end selects the row in use, or 0 when no row matches.
            if (escolhido >= itens.size()) {
                escolhido = 0;
                for (int i = 0; i < itens.size(); i++) if (itens.get(i)[1].equals(ativo)) escolhido = i;
            }
        }

        /**
         * A escolha automática, em segundo plano: consulta a lista da GPU quando está velha e, no
         * modo automático, baixa o driver recomendado que ainda não está instalado.
         */
        private void rodarAuto(boolean avisar) {
            // Only one automatic run at a time; the posted completion clears the flag.
            if (autoRodando) return;
            autoRodando = true;
            new Thread(() -> {
                String msg = null;
                try {
                    DriverCatalog.Secao s = DriverCatalog.secao(GpuInfo.detectar(act));
                    // Refreshes the GPU's published list when stale, except for the section
                    // excluded by name, before deciding.
                    if (s != null && s != DriverCatalog.Secao.POWERVR && DriverCatalog.velha(act, s))
                        DriverCatalog.consultar(act, s);
                    String rec = Drivers.recomendado(act);
                    // Downloads only in automatic mode, and only when the recommended driver is
                    // not installed yet.
                    if (Drivers.AUTO.equals(Drivers.escolha(act)) && rec != null && !Drivers.instalado(act, rec)) {
                        baixarDriver(DriverCatalog.lista(act, s).get(0));
                        msg = Tr.t("Atualizado para ") + rec;
                    } else if (avisar) {
                        msg = rec == null ? Tr.t("O driver recomendado ainda não foi publicado") : Tr.t("Em dia: ") + rec;
                    }
                } catch (Exception e) {
                    // Failures are silent unless avisar is set; the driver list is rebuilt in
                    // every case.
                    if (avisar) msg = Tr.t("Não deu para consultar: ") + e.getMessage();
                }
                final String m = msg;
                post(() -> {
                    autoRodando = false;
                    if (m != null) Toast.makeText(act, m, Toast.LENGTH_SHORT).show();
                    montarDrivers();
                    invalidate();
                });
            }, "drivers-auto").start();
        }

        /** Baixa e instala um driver publicado, com o progresso na cápsula do topo. */
        private String baixarDriver(Atualizador.Asset a) throws Exception {
            // Sets the capsule label and, in finally, clears it only if it still shows this label,
            // so a label set by another job in the meantime survives.
            String rotulo = Tr.t("Baixando ") + DriverCatalog.nome(a);
            etapaAtu = rotulo;
            try {
                return Drivers.baixar(act, a, (feito, total) -> {
                    feitoAtu = feito;
                    totalAtu = total;
                    postInvalidate();
                });
            } finally {
                if (rotulo.equals(etapaAtu)) etapaAtu = null;
                totalAtu = 0;
            }
        }

        /** Busca de novo a lista publicada de uma seção, em segundo plano. */
        private void consultar(DriverCatalog.Secao s) {
            // One query at a time; a null section is ignored.
            if (consultando != null || s == null) return;
            consultando = s;
            new Thread(() -> {
                String erro = null;
                try {
                    DriverCatalog.consultar(act, s);
                } catch (Exception e) {
                    erro = e.getMessage();
                }
                final String m = erro;
                post(() -> {
                    consultando = null;
                    if (m != null) Toast.makeText(act, Tr.t("Não deu para consultar: ") + m, Toast.LENGTH_LONG).show();
                    montarDrivers();
                    invalidate();
                });
            }, "drivers-consulta").start();
        }

        /** Botão do meio da barra: procura os drivers mais novos da seção aberta. */
        private void procurar() {
            // Ignored while a query is running.
            if (consultando != null) return;
            Toast.makeText(act, Tr.t("Procurando os drivers mais novos…"), Toast.LENGTH_SHORT).show();
            consultar(secaoAberta);
            invalidate();
        }

        /** Aciona a linha escolhida: usa o driver, ou baixa, confere e usa; "x:" é de outra GPU. */
        private void acionarDriver() {
            // An out-of-range selection does nothing.
            if (escolhido < 0 || escolhido >= itens.size()) return;
            String[] it = itens.get(escolhido);
            String cod = it[1];
            // Rows for another GPU only explain in a toast why they cannot be chosen.
            if (cod.startsWith("x:")) {
                Toast.makeText(act, it[2], Toast.LENGTH_SHORT).show();
            } else if (cod.equals("#procurar")) {
                procurar();
            } else if (cod.equals(Drivers.AUTO) || cod.equals(Drivers.NADA) || Drivers.instalado(act, cod)) {
                // Rows that need no download become the choice at once; choosing automatic also
                // runs the automatic check with a result toast.
                Drivers.escolher(act, cod);
                if (cod.equals(Drivers.AUTO)) rodarAuto(true);
                Toast.makeText(act, Tr.t("Em uso no próximo jogo: ") + it[0], Toast.LENGTH_SHORT).show();
                montarDrivers();
            } else if (etapaAtu == null) {
                // Downloads only when no other job shows progress, then makes the downloaded
                // driver the choice and rebuilds the list.
                String id = cod.substring(1);
                for (Atualizador.Asset a : DriverCatalog.lista(act, secaoAberta)) {
                    if (!DriverCatalog.nome(a).equals(id)) continue;
                    new Thread(() -> {
                        String msg;
                        try {
                            Drivers.escolher(act, baixarDriver(a));
                            msg = Tr.t("Em uso no próximo jogo: ") + Drivers.rotulo(act, id);
                        } catch (Exception e) {
                            msg = Tr.t("Não baixou: ") + e.getMessage();
                        }
                        final String m = msg;
                        post(() -> {
                            Toast.makeText(act, m, Toast.LENGTH_LONG).show();
                            montarDrivers();
                            invalidate();
                        });
                    }, "drivers-baixar").start();
                }
            }
            invalidate();
        }

        /** Abre outra seção: a lista desliza no sentido da troca e é consultada se está velha. */
        private void trocarSecao(DriverCatalog.Secao s) {
            if (s == null || s == secaoAberta) return;
            // The list slides in from the side of the change: -1 when the new section is to the
            // left of the current one.
            trocaDir = secaoAberta != null && s.ordinal() < secaoAberta.ordinal() ? -1 : 1;
            trocaD = 0f;
            secaoAberta = s;
            barraSel = -1;
            topo = 0;
            pularLista = true;
            // An index past the current list makes montarDrivers select the row in use whenever it
            // falls at or beyond the end of the rebuilt list.
            escolhido = itens.size() + 1;
            montarDrivers();
            // The new section is queried when stale, except the section excluded by name.
            if (s != DriverCatalog.Secao.POWERVR && DriverCatalog.velha(act, s)) consultar(s);
            invalidate();
        }

        /** L1/R1 ou esquerda/direita: a seção vizinha, sem dar a volta. */
        private void andarSecao(int dir) {
            DriverCatalog.Secao[] ss = DriverCatalog.Secao.values();
            // Clamped at both ends; for example, moving left from the first section asks for that
            // same section, which trocarSecao ignores.
            int i = secaoAberta == null ? 0 : secaoAberta.ordinal() + dir;
            trocarSecao(ss[Math.max(0, Math.min(ss.length - 1, i))]);
        }

        /** Botões da barra: 0 importar (na seção da GPU), 1 procurar, 2 apagar o baixado em uso. */
        private boolean barraLigada(int src) {
            // Import is enabled only in the GPU's section (or in any section when none matched);
            // refresh when no query runs and the section is not the one excluded by name; delete
            // when a downloaded driver is in use.
            if (src == 0) return secaoGpu == null || secaoAberta == secaoGpu;
            if (src == 1) return consultando == null && secaoAberta != DriverCatalog.Secao.POWERVR;
            return podeApagar;
        }

        /** Desenha a barra de três botões, preenche barraR e devolve a altura usada. */
        private float barraDrivers(Canvas c, float x, float y, float w) {
            // Three equal buttons with 10 dp gaps; the delete label changes while the confirmation
            // is armed.
            float h = 44f * dp, gap = 10f * dp;
            float bw = (w - 2 * gap) / 3f;
            boolean confirmando = t < apagarAte;
            String[] nomes = {Tr.t("Importar"), consultando != null ? Tr.t("Buscando…") : Tr.t("Atualizar"),
                    confirmando ? Tr.t("Toque de novo") : Tr.t("Apagar")};
            for (int k = 0; k < 3; k++) {
                RectF r = new RectF(x + k * (bw + gap), y, x + k * (bw + gap) + bw, y + h);
                barraR[k].set(r);
                boolean livre = barraLigada(k);
                vidro(c, r, 12f * dp, k == barraSel || k == barraApertada);
                if (k == barraSel) anel(c, r, true);
                // Disabled buttons are dimmed, and an armed delete turns red.
                int cor = !livre ? 0x66FFFFFF : k == 2 && confirmando ? 0xFFFF453A : 0xFFFFFFFF;
                Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
                ink.setStyle(Paint.Style.STROKE);
                ink.setStrokeWidth(1.8f * dp);
                ink.setStrokeCap(Paint.Cap.ROUND);
                ink.setColor(cor);
                iconeBarra(c, k, r.left + 22f * dp, r.centerY(), ink, livre && k == 2 && confirmando,
                        k == 1 && (consultando != null || autoRodando));
                Paint tx = Estilo.texto(dp, Estilo.T_LEGENDA, cor);
                c.drawText(cortar(nomes[k], tx, r.width() - 48f * dp), r.left + 40f * dp, r.centerY() + 5f * dp, tx);
            }
            return h;
        }


        // ===== Atualização do launcher =====

        /**
         * Busca nas releases um .apk de versão mais nova, baixa com progresso, confere e entrega ao
         * instalador do Android. A busca automática (manual = false) não diz nada quando falha.
         */
        private void conferirAtualizacao(boolean manual) {
            // Refuses to run twice, or during an install or pack download; only the manual call
            // from shortcut 14 explains a refusal.
            if (buscandoAtu) {
                if (manual) Toast.makeText(act, Tr.t("Já estou buscando atualizações"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (rodandoInst || baixandoExtra) {
                if (manual) Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            buscandoAtu = true;
            String versao = Atualizador.versaoInstalada(act);
            estadoAtu = Tr.t("Versão ") + versao + Tr.t(": buscando atualizações...");
            if (manual) Toast.makeText(act, estadoAtu, Toast.LENGTH_SHORT).show();
            invalidate();
            new Thread(() -> {
                String aviso = null;
                // The array starts with the installed version and is read back after apkMaisNovo
                // as the release version to compare.
                String[] tag = {versao};
                try {
                    Atualizador.Asset apk = Atualizador.apkMaisNovo(tag);
                    // No APK, or one that compares as not newer, means up to date.
                    if (apk == null || Atualizador.comparar(tag[0], versao) <= 0) {
                        estadoAtu = Tr.t("atualizado");
                        if (manual) aviso = Tr.t("Versão ") + versao + Tr.t(": já é a mais nova");
                    } else {
                        String rotulo = Tr.t("Baixando a atualização ") + tag[0];
                        etapaAtu = rotulo;
                        File destino = new File(act.getCacheDir(), "atualizacao.apk");
                        Atualizador.baixar(apk, destino, (feito, total) -> {
                            feitoAtu = feito;
                            totalAtu = total;
                            postInvalidate();
                        });
                        estadoAtu = Tr.t("versão nova ") + tag[0];
                        // The APK is handed to the installer on the UI thread; a false result
                        // means the user must allow installs from this app.
                        act.runOnUiThread(() -> {
                            if (!Atualizador.instalar(act, destino))
                                Toast.makeText(act, Tr.t("Versão nova ") + tag[0]
                                        + Tr.t(": permita instalar apps deste app e toque de novo em Atualizações"),
                                        Toast.LENGTH_LONG).show();
                        });
                    }
                } catch (Exception e) {
                    estadoAtu = Tr.t("não deu para verificar");
                    if (manual) aviso = Tr.t("Versão ") + versao + Tr.t(": não deu para verificar (") + e.getMessage() + ")";
                }
                final String m = aviso;
                post(() -> {
                    buscandoAtu = false;
                    String etapa = etapaAtu;
                    // Clears the capsule only if it still shows the update download, leaving any
                    // other job's label alone.
                    if (etapa != null && etapa.startsWith(Tr.t("Baixando a atualização "))) {
                        etapaAtu = null;
                        totalAtu = 0;
                    }
                    if (m != null) Toast.makeText(act, m, Toast.LENGTH_LONG).show();
                    invalidate();
                });
            }, "atualizacao").start();
        }


        // ===== Construção e relógio =====

        Tela(LauncherActivity act) {
            super(act);
            this.act = act;
            // dp is read once here, and every size in the view depends on it.
            dp = act.getResources().getDisplayMetrics().density;
            heroi = new Bitmap[NOMES.length];
            cartao = new Bitmap[NOMES.length];
            // 15 targets: game cards from 0, shortcut and button ids up to 14. focoAnim and
            // apertoAnim are sized to match.
            alvo = new RectF[15];
            for (int i = 0; i < alvo.length; i++) alvo[i] = new RectF();
            focoAnim = new float[alvo.length];
            apertoAnim = new float[alvo.length];
            efeito = new Paint(Paint.ANTI_ALIAS_FLAG);
            acaso = new Random();
            brX = new float[40];
            brY = new float[40];
            brV = new float[40];
            brVida = new float[40];
            brTam = new float[40];
            itens = new ArrayList<>();
            linhas = new ArrayList<>();
            linhasN = new ArrayList<>();
            linhasM = new ArrayList<>();
            linhasI = new ArrayList<>();
            linhasA = new ArrayList<>();
            areaM = new RectF();
            // At least 4 selos, because animarSelos and abrirDrivers loop over exactly four.
            int nSelos = Math.max(4, DriverCatalog.Secao.values().length);
            selos = new RectF[nSelos];
            for (int i = 0; i < nSelos; i++) selos[i] = new RectF();
            seloSobe = new float[nSelos];
            seloVel = new float[nSelos];
            seloAperto = new float[nSelos];
            barraR = new RectF[]{new RectF(), new RectF(), new RectF()};
            cartaoApoio = new RectF[]{new RectF(), new RectF()};
            camera3d = new Camera();
            matriz3d = new Matrix();
            vidroReal = new Estilo.Vidro(dp);
            // valores de repouso: sem abertura, sem fundo antigo, sem ponto de luz, nada apertado
            aberturaT = -1f;
            fundoAntes = -1;
            choqueX = -1f;
            barraSel = -1;
            apertado = -1;
            seloApertado = -1;
            barraApertada = -1;
            apagarAte = -1f;
            troca = 1f;
            texturasHd = -1;
            // Focus starts on the main button.
            foco = 8;
            setFocusable(true);
            setFocusableInTouchMode(true);
            // A missing QR asset leaves qr null, and the support sheet is drawn without it.
            try (InputStream in = act.getAssets().open("ui/qr.png")) {
                qr = BitmapFactory.decodeStream(in);
            } catch (Exception semQr) {
                qr = null;
            }
            relogio = ValueAnimator.ofFloat(0f, 1f);
            relogio.setDuration(24L * 60 * 60 * 1000);   // só um relógio: o valor não é usado
            relogio.setRepeatCount(ValueAnimator.INFINITE);
            // Each animation update calls quadro; the animator's own value is never used.
            relogio.addUpdateListener(a -> quadro());
        }

        /**
         * Uptime of the previous frame; 0 before the first frame, which makes the first dt 0.
         */
        private long ultimoQuadro;

        /** Um quadro do relógio: avança o tempo e as animações e redesenha. */
        private void quadro() {
            long agora = SystemClock.uptimeMillis();
            // dt is capped at 0.1 s so a stall does not make animations jump: a 16 ms frame gives
            // 0.016, a 500 ms pause gives 0.1.
            float dt = ultimoQuadro == 0 ? 0f : Math.min(0.1f, (agora - ultimoQuadro) / 1000f);
            ultimoQuadro = agora;
            t += dt;
            if (aberturaT >= 0f) avancarAbertura(dt);
            avancarBrasas(dt);
            animarSelos(dt);
            noFundo += dt;
            noAntes += dt;
            // The crossfade completes in 0.8 s.
            troca = Math.min(1f, troca + dt / 0.8f);
            avisoT += dt;
            for (int i = 0; i < focoAnim.length; i++) {
                // Focus and press springs for every target, focus at rate 12 and press at rate 20.
                focoAnim[i] = Estilo.mola(focoAnim[i], i == foco ? 1f : 0f, dt, 12f);
                apertoAnim[i] = Estilo.mola(apertoAnim[i], i == apertado ? 1f : 0f, dt, 20f);
            }
            invalidate();
        }

        // ===== Instalação: linhas da folha e a escolha de cada uma =====

        /** Onde vai uma instalação completa: a pasta que Pastas procura primeiro. */
        private File destinoInstalacao() {
            // Always the named folder in the shared storage root, wherever the current root is.
            return new File(android.os.Environment.getExternalStorageDirectory(), Pastas.NOME);
        }

        /** O pacote publicado com esse nome; null quando não há. Sem conexão, lança. */
        private Instalador.Fonte fonte(String nome, File pasta) throws Instalador.Erro {
            // Extras.achar reports errors through erro[0]. The two translated messages that mean
            // nothing is published yet return null; any other error is thrown.
            String[] erro = new String[1];
            List<Atualizador.Asset> as = Extras.achar(nome, erro);
            if (as != null) return new Instalador.Fonte(nome, as);
            if (Tr.t("o pacote ainda não está nas releases").equals(erro[0])
                    || Tr.t("nenhuma versão publicada para baixar").equals(erro[0])) return null;
            throw new Instalador.Erro(erro[0]);
        }

        /** Bytes em GB com uma casa: "7,5 GB". */
        private String gb(long bytes) {
            // Decimal gigabytes with one decimal and a comma: 7500000000 bytes gives "7,5 GB".
            return String.format(Locale.ROOT, "%.1f GB", bytes / 1e9).replace('.', ',');
        }

        /** 0 PKG, 1 work.bin, 2 texturas HD, 4 pasta copiada, 3 Instalar/Cancelar. */
        private int[] linhasInstalar() {
            // Row types in display order: the action row, type 3, is always last, with the folder
            // row, type 4, right before it.
            return soTexturas ? new int[]{0, 1, 3} : new int[]{0, 1, 2, 4, 3};
        }

        /** Abre a folha de instalação e procura um PKG e um work.bin onde Pastas procura. */
        private void abrirInstalacao(boolean soTex) {
            instalar = true;
            soTexturas = soTex;
            escolhido = 0;
            // Searches the storage root, Downloads, Documents and the game folder, keeps the first
            // match and never replaces a file already chosen.
            File ext = android.os.Environment.getExternalStorageDirectory();
            File[] bases = {ext, android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                    android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS),
                    new File(ext, Pastas.NOME)};
            for (File b : bases) {
                if (pkgEscolhido == null) pkgEscolhido = achar(b, ".pkg");
                if (rifEscolhido == null) rifEscolhido = achar(b, "work.bin");
            }
            invalidate();
        }

        /** O primeiro arquivo que termina com fim, na pasta ou um nível abaixo. */
        private File achar(File pasta, String fim) {
            // Checks the files in pasta first, then one level of subfolders; the suffix match
            // ignores case. An unreadable folder returns null.
            File[] fs = pasta.listFiles();
            if (fs == null) return null;
            for (File f : fs)
                if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(fim)) return f;
            for (File d : fs) {
                File[] fs2 = d.isDirectory() ? d.listFiles() : null;
                if (fs2 != null) for (File f : fs2)
                    if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(fim)) return f;
            }
            return null;
        }

        /** Age na linha escolhida da folha de instalação. */
        private void escolherInstalar() {
            int tipo = linhasInstalar()[escolhido];
            // While installing, only the action row, now Cancelar, responds.
            if (rodandoInst && tipo != 3) {
                Toast.makeText(act, Tr.t("Espere a instalação terminar (ou cancele)"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (tipo == 0) act.escolherArquivo(PEDIDO_PKG);
            else if (tipo == 1) act.escolherArquivo(PEDIDO_RIF);
            else if (tipo == 2) querTexturas = !querTexturas;
            else if (tipo == 4) act.escolherPasta();
            else iniciarInstalacao();
            invalidate();
        }

        // ===== Tela (proporção e texturas HD) e Idioma =====

        /** A folha "Tela": as proporções, a atual marcada, e a linha das texturas HD. */
        private void telaProporcao(Canvas c, int w, int h) {
            float y0 = folha(c, w, h, false, Tr.t("Tela: proporção e texturas HD"),
                    Tr.t("Este celular é ") + String.format(Locale.ROOT, "%.2f:1", proporcaoDaTela()));
            // Counts the texture folder once; a texture install sets -1 again to force a recount.
            if (texturasHd < 0) {
                File[] tex = new File(raiz, "data/texpack_vita3k/sfxt").listFiles();
                texturasHd = tex == null ? 0 : tex.length;
            }
            float linha = 58f * dp;
            float x = folhaR.left + 16f * dp;
            float lw = folhaR.width() - 32f * dp;
            int total = Opcoes.PROPORCOES.length + 1;
            int vis = Math.max(2, (int) ((folhaR.bottom - 16f * dp - y0) / linha));
            int ini = Math.max(0, Math.min(escolhido - vis + 1, total - vis));
            int ultimo = Math.min(total, ini + vis) - 1;
            String atual = Opcoes.ler(raiz, Opcoes.PROPORCAO, Opcoes.PROPORCAO_PADRAO);
            linhasA.clear();
            grupo(c, x, y0, lw, (ultimo - ini + 1) * linha);
            for (int i = 0; i < total; i++) {
                if (i < ini || i > ultimo) { linhasA.add(new RectF()); continue; }
                RectF r = new RectF(x, y0 + (i - ini) * linha, x + lw, y0 + (i - ini + 1) * linha);
                linhasA.add(r);
                if (i < Opcoes.PROPORCOES.length) {
                    String[] p = Opcoes.PROPORCOES[i];
                    linhaLista(c, r, i == escolhido, i == ultimo, Opcoes.rotulo(p[0]), Tr.t(p[2]),
                            p[0].equals(atual) ? Tr.t("Em uso") : null, 0xFF0A84FF, false);
                } else {
                    // The textures row shows the count when installed, the confirmation hint while
                    // armed, or the size warning otherwise.
                    linhaLista(c, r, i == escolhido, true, Tr.t("Texturas HD"),
                            texturasHd > 0 ? texturasHd + Tr.t(" texturas em data/texpack_vita3k/sfxt  ·  liga e desliga no menu do jogo")
                                    : t < apagarAte ? Tr.t("Texturas HD: quase 6 GB pela internet (use Wi-Fi). Toque de novo para baixar e instalar")
                                    : Tr.t("Não instaladas: toque para baixar e instalar (quase 6 GB, use Wi-Fi)"),
                            texturasHd > 0 ? Tr.t("Instaladas") : null, 0xFF30D158, texturasHd <= 0);
                }
            }
            dicas(c, w, h, Tr.t("Selecionar"));
        }

        /**
         * Grava a proporção escolhida; a última linha instala as texturas HD, com a chave guardada
         * (dois toques) ou pela folha de instalação.
         */
        private void escolherProporcao() {
            // Ratio rows save at once; the game applies the value on its next launch.
            if (escolhido < Opcoes.PROPORCOES.length) {
                String v = Opcoes.PROPORCOES[escolhido][0];
                Opcoes.gravar(raiz, Opcoes.PROPORCAO, v);
                Toast.makeText(act, Tr.t("Proporção: ") + Opcoes.rotulo(v)
                        + Tr.t(" (vale na próxima abertura do jogo)"), Toast.LENGTH_SHORT).show();
            } else if (texturasHd > 0) {
                Toast.makeText(act, Tr.t("Texturas HD já instaladas; liga e desliga no menu do jogo"), Toast.LENGTH_SHORT).show();
            } else {
                // Without a stored key, the install sheet opens in texture mode. With one, two
                // taps within 3 s start the download.
                byte[] chave = Instalador.chaveGuardada(act);
                if (chave == null) {
                    telaOp = false;
                    abrirInstalacao(true);
                } else if (t >= apagarAte) {
                    apagarAte = t + 3f;
                } else {
                    apagarAte = -1f;
                    instalarTexturas(chave);
                }
            }
            invalidate();
        }

        private void escolherIdioma() {
            // Applies the language at once; the sheet stays open.
            Idioma.definir(act, (Integer) Idioma.OPCOES[escolhido][0]);
            invalidate();
        }

        // ===== Pack de mods =====

        /** Baixa das releases os zips do pack de mods que faltam e extrai em mods/SFxT-Mods-Pack. */
        private void baixarPackMods() {
            // Needs a game root with access, and no other download running.
            if (raiz == null || !acesso) {
                Toast.makeText(act, Tr.t("Ache a pasta do jogo antes"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (baixandoExtra || rodandoInst || buscandoAtu) {
                Toast.makeText(act, Tr.t("Espere o download terminar"), Toast.LENGTH_SHORT).show();
                return;
            }
            baixandoExtra = true;
            // The capsule label is set before the thread starts.
            etapaAtu = Tr.t("Procurando ") + Tr.t("Pack de mods");
            final File pasta = raiz;
            new Thread(() -> {
                String msg;
                String[] erro = new String[1];
                try {
                    List<Atualizador.Asset> zips = Extras.achar(Extras.MODS, erro);
                    if (zips == null) throw new Exception(erro[0]);
                    long total = 0;
                    List<Atualizador.Asset> faltam = new ArrayList<>();
                    // Only ZIPs not yet recorded are downloaded, and their sizes add up to the
                    // progress total.
                    for (Atualizador.Asset a : zips) if (!Extras.anotada(pasta, a)) { faltam.add(a); total += a.tamanho; }
                    // When nothing is missing and the pack is marked complete, only a message is
                    // shown.
                    if (faltam.isEmpty() && Extras.completo(pasta, Extras.MODS)) {
                        msg = Tr.t("O pack de mods já está instalado; ligue e desligue cada um aqui");
                    } else {
                        long[] feito = {0};
                        int novos = 0;
                        String rotulo = Tr.t("Baixar o pack de mods");
                        // feito is shared across ZIPs, so progress runs over the whole pack.
                        for (Atualizador.Asset a : faltam)
                            novos += Extras.baixarExtrair(pasta, a, new File(Mods.pasta(pasta), Extras.MODS), feito, total,
                                    (f, tt) -> { etapaAtu = rotulo; feitoAtu = f; totalAtu = tt; postInvalidate(); });
                        // Marked complete only after every ZIP succeeded; an exception leaves it
                        // unmarked, so the next try resumes.
                        Extras.marcarCompleto(pasta, Extras.MODS);
                        msg = Tr.t("Pack de mods") + Tr.t(" instalado: ") + novos + Tr.t(" arquivos novos (") + gb(feito[0]) + ")";
                    }
                } catch (Exception e) {
                    msg = Tr.t("Pack de mods") + Tr.t(" não instalou: ") + e.getMessage()
                            + Tr.t(" (toque de novo para continuar de onde parou)");
                }
                final String m = msg;
                // The completion clears the capsule and reloads the mods list and the pack flag.
                post(() -> {
                    baixandoExtra = false;
                    etapaAtu = null;
                    totalAtu = 0;
                    recarregarMods();
                    Toast.makeText(act, m, Toast.LENGTH_LONG).show();
                    invalidate();
                });
            }, "pack-mods").start();
            invalidate();
        }

    }
}
