package android;

// Stand-in do celular: roda o lançador no Robolectric (tela de celular deitada, gráficos de
// verdade) e faz a parte do Android e só ela. Lê um roteiro, um passo por linha:
//   tecla NOME            KeyEvent.KEYCODE_NOME (DPAD_LEFT, BUTTON_A, BACK, ...), aperta e solta
//   toque X Y             um toque em (X, Y) em dp
//   arrastar X1 Y1 X2 Y2  um dedo que desce em (X1, Y1), anda alguns quadros e sobe em (X2, Y2), em dp
//   espera MS             MS no relógio do looper principal (as animações andam)
//   foto CAMINHO.png      a tela como PNG
//   escolher CAMINHO      responde ao seletor de arquivo ou pasta pendente
//   permitir              o que as telas de ajustes dão: acesso a todos os arquivos e instalar apps
// A janela é desenhada a cada quadro, como no celular (as views marcam onde se toca ao desenhar).
// Uma atividade que termina sai da pilha e a de baixo volta; um content:// entregue a outro app
// é lido por ele pelo content resolver.
// Propriedades: roteiro (o arquivo), pasta (a pasta do jogo, posta onde Pastas procura) e
// releases (uma pasta servida pelo stand-in do GitHub). Uso: README, "Rodar".

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.bririfen.sfxt.LauncherActivity;
import github.GitHubLocal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class Celular {
    private final Deque<ActivityController<? extends Activity>> pilha = new ArrayDeque<>();
    private Bitmap quadro;
    private ShadowActivity.IntentForResult pendente;
    private Activity pedinte;
    private int toasts;

    @Test
    public void rodar() throws Exception {
        // quadros a cada 16 ms do relógio do looper, só quando ele anda
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        // o Android sabe de qual pacote é o uid do app
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // como num celular novo: sem acesso a todos os arquivos até o passo "permitir"
        acesso(app, AppOpsManager.MODE_ERRORED);
        // o GitHub é sempre o stand-in: a pasta dada, ou uma vazia
        String releases = System.getProperty("releases");
        GitHubLocal github = new GitHubLocal(releases != null ? new File(releases)
                : Files.createTempDirectory("releases").toFile(), 0);
        System.setProperty("github.api", github.endereco());
        String pasta = System.getProperty("pasta");
        if (pasta != null) {
            File ext = Environment.getExternalStorageDirectory();
            ext.mkdirs();
            Files.createSymbolicLink(new File(ext, "Street Fighter X Tekken").toPath(),
                    new File(pasta).getAbsoluteFile().toPath());
        }
        abrir(new Intent(app, LauncherActivity.class));
        for (String linha : Files.readAllLines(new File(System.getProperty("roteiro")).toPath())) {
            String[] p = linha.trim().split("\\s+", 2);
            if (p[0].isEmpty() || p[0].startsWith("#")) continue;
            if (pilha.isEmpty()) {
                System.out.println("o app fechou");
                break;
            }
            System.out.println("> " + linha.trim());
            passo(p[0], p.length > 1 ? p[1] : "");
            depois();
        }
        while (!pilha.isEmpty()) tirar(pilha.peek());
        github.parar();
    }

    /** Abre a atividade no topo da pilha; CLEAR_TASK e CLEAR_TOP tiram as outras, como o Android. */
    private void abrir(Intent i) throws InterruptedException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) classe(i.getComponent());
        if (!pilha.isEmpty()) pilha.peek().pause().stop();
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!pilha.isEmpty()) tirar(pilha.peek());
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && pilha.stream().anyMatch(a -> a.get().getClass() == c)) {
            Activity saiu;
            do {
                saiu = pilha.peek().get();
                tirar(pilha.peek());
            } while (saiu.getClass() != c);
        }
        pilha.push(Robolectric.buildActivity(c, i).setup());
        System.out.println("atividade aberta: " + c.getSimpleName());
        quadros(16);   // o primeiro quadro dela
    }

    /** As atividades que terminaram saem da pilha; a que fica no topo volta. */
    private void recolher() {
        ActivityController<? extends Activity> topo = pilha.peek();
        for (ActivityController<? extends Activity> a : new ArrayList<>(pilha))
            if (a.get().isFinishing()) tirar(a);
        if (!pilha.isEmpty() && pilha.peek() != topo) pilha.peek().restart().resume();
    }

    /** Tira a atividade da pilha, até o fim do ciclo de vida dela. */
    private void tirar(ActivityController<? extends Activity> a) {
        a.close();
        pilha.remove(a);
        System.out.println("atividade terminada: " + a.get().getClass().getSimpleName());
    }

    /** MS no relógio do looper, com um quadro desenhado a cada 16 ms, como no celular. */
    private void quadros(long ms) throws InterruptedException {
        for (; ms > 0; ms -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms)));
            Thread.sleep(2);   // as threads do app andam também
            desenhar();
        }
    }

    /** A janela do topo desenhada num quadro; null sem tamanho. */
    private Bitmap desenhar() {
        if (pilha.isEmpty()) return null;
        View raiz = pilha.peek().get().getWindow().getDecorView();
        if (raiz.getWidth() <= 0 || raiz.getHeight() <= 0) return null;
        if (quadro == null || quadro.getWidth() != raiz.getWidth() || quadro.getHeight() != raiz.getHeight())
            quadro = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        quadro.eraseColor(0);
        raiz.draw(new Canvas(quadro));
        return quadro;
    }

    /** Um dedo: desce em de, anda em passos quadros até ate e sobe lá. */
    private void dedo(View raiz, float[] de, float[] ate, int passos) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, de[0], de[1], 0));
        quadros(48);
        for (int k = 1; k <= passos; k++) {
            float x = de[0] + (ate[0] - de[0]) * k / passos, y = de[1] + (ate[1] - de[1]) * k / passos;
            raiz.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            quadros(16);
        }
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ate[0], ate[1], 0));
    }

    private static Class<?> classe(ComponentName c) {
        try {
            return Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void passo(String cmd, String arg) throws Exception {
        Activity a = pilha.peek().get();
        float dp = a.getResources().getDisplayMetrics().density;
        View raiz = a.getWindow().getDecorView();
        switch (cmd) {
            case "tecla": {
                int k = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
                break;
            }
            case "toque":
            case "arrastar": {
                String[] n = arg.split("\\s+");
                float[] de = {Float.parseFloat(n[0]) * dp, Float.parseFloat(n[1]) * dp};
                float[] ate = n.length < 4 ? de : new float[]{Float.parseFloat(n[2]) * dp, Float.parseFloat(n[3]) * dp};
                dedo(raiz, de, ate, cmd.equals("toque") ? 0 : 8);
                break;
            }
            case "espera":
                quadros(Long.parseLong(arg));
                break;
            case "foto": {
                Bitmap b = desenhar();
                if (b == null) {
                    System.out.println("foto: a tela ainda não tem tamanho");
                    break;
                }
                try (FileOutputStream os = new FileOutputStream(arg)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("foto: " + arg);
                break;
            }
            case "escolher":
                if (pendente == null) {
                    System.out.println("nenhum seletor pendente");
                    break;
                }
                shadowOf(pedinte).receiveResult(pendente.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(arg).getAbsoluteFile())));
                pendente = null;
                break;
            case "permitir":
                acesso(a, AppOpsManager.MODE_ALLOWED);
                shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
                pilha.peek().pause().resume();   // a volta da tela de ajustes
                break;
            default:
                System.out.println("passo desconhecido: " + cmd);
        }
        quadros(16);
    }

    private static void acesso(android.content.Context c, int modo) {
        shadowOf(c.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), c.getPackageName(), modo);
    }

    /** Depois de cada passo: toasts novos, atividades que o app abriu e as que terminaram. */
    private void depois() throws Exception {
        List<Toast> ts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < ts.size(); toasts++) {
            try {
                java.lang.reflect.Field f = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                System.out.println("toast: " + f.get(org.robolectric.shadow.api.Shadow.extract(ts.get(toasts))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        while (!pilha.isEmpty()) {
            Activity a = pilha.peek().get();
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (r != null && r.requestCode >= 0) {
                pendente = r;
                pedinte = a;
                System.out.println("seletor: " + r.intent.getAction() + " (responda com: escolher CAMINHO)");
                continue;
            }
            if (i == null) break;
            System.out.println("inicia: " + i);
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(a.getPackageName())) abrir(i);
            else if (i.getData() != null && "content".equals(i.getData().getScheme())) {
                // o outro app (o instalador) lê o arquivo entregue pelo content resolver
                try (java.io.InputStream in = a.getContentResolver().openInputStream(i.getData())) {
                    System.out.println("o outro app leu " + in.transferTo(java.io.OutputStream.nullOutputStream())
                            + " bytes de " + i.getData());
                }
            }
        }
        recolher();
    }
}
