package com.bririfen.sfxt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Frequências, temperaturas, uso da GPU, bateria, RAM e estado térmico para a bolha do FPS,
 * lidos na /sys e nos serviços do sistema. As zonas térmicas são atribuídas à CPU ou à GPU
 * pelo nome do tipo; vale a maior temperatura entre as que casam.
 */
final class Sensores {
    // código do chip -> nome comercial
    private static final Map<String, String> CHIPS = new HashMap<>();
    static {
        // Keys are upper case because nomeDoChip() upper-cases the code before the lookup.
        // Different codes may share a name, e.g. MT6769 and MT6768.
        for (String[] p : new String[][]{
            // Snapdragon (Qualcomm)
            {"SM8850", "Snapdragon 8 Elite Gen 5"}, {"SM8750", "Snapdragon 8 Elite"},
            {"SM8650", "Snapdragon 8 Gen 3"}, {"SM8635", "Snapdragon 8s Gen 3"},
            {"SM8550", "Snapdragon 8 Gen 2"}, {"SM8475", "Snapdragon 8+ Gen 1"},
            {"SM8450", "Snapdragon 8 Gen 1"}, {"SM8350", "Snapdragon 888"},
            {"SM8250", "Snapdragon 865"}, {"SM8150", "Snapdragon 855"},
            {"SDM845", "Snapdragon 845"}, {"SM7675", "Snapdragon 7+ Gen 3"},
            {"SM7550", "Snapdragon 7 Gen 3"}, {"SM7475", "Snapdragon 7+ Gen 2"},
            {"SM7450", "Snapdragon 7 Gen 1"}, {"SM7435", "Snapdragon 7s Gen 2"},
            {"SM7325", "Snapdragon 778G"}, {"SM7250", "Snapdragon 765G"},
            {"SM7150", "Snapdragon 732G"}, {"SM6450", "Snapdragon 6 Gen 1"},
            {"SM6375", "Snapdragon 695"}, {"SM6225", "Snapdragon 680"},
            {"SM6115", "Snapdragon 662"}, {"SM4450", "Snapdragon 4 Gen 2"},
            {"SM4375", "Snapdragon 4 Gen 1"},
            // MediaTek
            {"MT6993", "Dimensity 9500"}, {"MT6991", "Dimensity 9400"},
            {"MT6989", "Dimensity 9300"}, {"MT6985", "Dimensity 9200"},
            {"MT6983", "Dimensity 9000"}, {"MT6899", "Dimensity 8400"},
            {"MT6897", "Dimensity 8300"}, {"MT6896", "Dimensity 8200"},
            {"MT6895", "Dimensity 8100"}, {"MT6886", "Dimensity 7200"},
            {"MT6878", "Dimensity 7300"}, {"MT6877", "Dimensity 900"},
            {"MT6893", "Dimensity 1200"}, {"MT6891", "Dimensity 1100"},
            {"MT6885", "Dimensity 1000"}, {"MT6855", "Dimensity 7020"},
            {"MT6853", "Dimensity 720"}, {"MT6835", "Dimensity 6100+"},
            {"MT6833", "Dimensity 700"}, {"MT6789", "Helio G99"},
            {"MT6785", "Helio G90T"}, {"MT6781", "Helio G96"},
            {"MT6769", "Helio G85"}, {"MT6768", "Helio G85"},
            {"MT6765", "Helio G35"},
            // Exynos
            {"S5E9955", "Exynos 2500"}, {"S5E9945", "Exynos 2400"},
            {"S5E9925", "Exynos 2200"}, {"S5E8855", "Exynos 1580"},
            {"S5E8845", "Exynos 1480"}, {"S5E8835", "Exynos 1380"},
            {"S5E8825", "Exynos 1280"},
            // Tensor
            {"GS101", "Google Tensor"}, {"GS201", "Google Tensor G2"},
            {"ZUMA", "Google Tensor G3"}, {"ZUMAPRO", "Google Tensor G4"},
        }) CHIPS.put(p[0], p[1]);
    }

    private final Context ctx;
    private final List<String> politicas = new ArrayList<>();   // cpufreq/policy*
    private final List<String> zonasCpu = new ArrayList<>();    // .../thermal_zone*/temp
    private final List<String> zonasGpu = new ArrayList<>();

    // o que não muda: lido uma vez, na criação
    final String cpuNome;   // nome comercial do chip, quando conhecido

    final String gpuNome;   // da GpuInfo, ou "GPU"
    final String driver;    // rótulo do driver do jogo, ou vazio

    /**
     * Null when no candidate gave a number at creation; the matching field then stays -1.
     */
    private String arqGpuUso;   // o primeiro arquivo de uso da GPU que responde
    private String arqGpuFreq;  // o primeiro arquivo de frequência da GPU que responde

    // o que muda: relido a cada ler()
    float[] cpuGhz = new float[0];  // da política de maior frequência máxima para a de menor
    float cpuTemp = -1, gpuTemp = -1;
    int gpuUso = -1, gpuMhz = -1;   // uso em %; -1 quando não há arquivo
    float bateriaTemp = -1;   // °C, do Intent sticky (EXTRA_TEMPERATURE vem em décimos)
    int bateria = -1;         // porcentagem
    float ramUsada = -1, ramTotal = -1;   // GB
    int termico = -1;         // -1 antes do Android 10; depois, o estado térmico do PowerManager

    Sensores(Context ctx) {
        // The application context is kept, so holding this object doesn't hold an activity.
        this.ctx = ctx.getApplicationContext();
        this.cpuNome = nomeDoChip();
        String nome = "";
        // Any failure or blank name falls back to "GPU".
        try { nome = GpuInfo.detectar(ctx).nome; } catch (Exception e) {}
        this.gpuNome = (nome != null && !nome.trim().isEmpty()) ? nome.trim() : "GPU";
        String drv = "";
        try {
            Drivers.Driver d = Drivers.paraJogo(ctx);
            if (d != null) drv = Drivers.rotulo(ctx, d.pasta);
        } catch (Exception ignored) {}
        this.driver = (drv != null) ? drv : "";
        acharPoliticas();
        acharZonas();
        // só entra o arquivo que der um número neste aparelho
        for (String a : new String[]{"/sys/class/kgsl/kgsl-3d0/gpu_busy_percentage",
                "/sys/kernel/gpu/gpu_busy",
                "/sys/kernel/ged/hal/gpu_utilization",
                "/sys/class/misc/mali0/device/utilization"})
            if (inteiro(ler(a)) >= 0) { arqGpuUso = a; break; }
        // A frequency must be above zero, while a usage of 0 is accepted, since an idle GPU reads
        // 0%.
        for (String a : new String[]{"/sys/class/kgsl/kgsl-3d0/devfreq/cur_freq",
                "/sys/class/kgsl/kgsl-3d0/gpuclk",
                "/sys/kernel/gpu/gpu_clock",
                "/sys/kernel/ged/hal/current_freqency",
                "/sys/class/misc/mali0/device/clock"})
            if (inteiro(ler(a)) > 0) { arqGpuFreq = a; break; }
    }

    /**
     * Nome comercial da CPU, pelo modelo do SoC (Build.SOC_MODEL, propriedades do sistema ou
     * Build.HARDWARE); sem nome conhecido, o fabricante e o código crus.
     */
    private static String nomeDoChip() {
        String fab  = (Build.VERSION.SDK_INT >= 31) ? Build.SOC_MANUFACTURER : "";
        String slug = (Build.VERSION.SDK_INT >= 31) ? Build.SOC_MODEL : "";
        // Only SOC_MODEL is checked for "unknown". prop() gives "" on failure, which moves on to
        // the next source.
        if (slug == null || slug.isEmpty() || "unknown".equalsIgnoreCase(slug)) slug = prop("ro.soc.model");
        if (slug == null || slug.isEmpty()) slug = prop("ro.board.platform");
        if (slug == null || slug.isEmpty()) slug = Build.HARDWARE;
        // Locale.US upper-casing, e.g. "sm8650" -> "SM8650" -> "Snapdragon 8 Gen 3".
        String k = (slug == null ? "" : slug.trim().toUpperCase(Locale.US));
        String n = CHIPS.get(k);
        if (n != null) return n;
        // Unlisted codes keep the vendor prefix, e.g. "MT6999" -> "MediaTek MT6999".
        if (k.startsWith("MT")) return "MediaTek " + k;                  // MediaTek fora da lista
        if (k.startsWith("SM") || k.startsWith("SDM")) return "Snapdragon " + k;
        if (fab != null && !fab.isEmpty() && !"unknown".equalsIgnoreCase(fab))
            return fab + " " + slug;
        if (slug != null && !slug.isEmpty()) return slug;
        return "CPU";
    }

    /** Políticas de cpufreq ativas, da maior frequência máxima para a menor. */
    private void acharPoliticas() {
        File[] ps = new File("/sys/devices/system/cpu/cpufreq").listFiles(
                (d, n) -> n.startsWith("policy"));
        if (ps == null) return;
        List<long[]> ordem = new ArrayList<>();
        for (int i = 0; i < ps.length; i++) {
            // An unreadable max becomes Long.MIN_VALUE, so that policy sorts last.
            long max = inteiro(ler(ps[i].getPath() + "/cpuinfo_max_freq"));
            if (inteiro(ler(ps[i].getPath() + "/scaling_cur_freq")) > 0)   // só as que respondem
                ordem.add(new long[]{max, i});
        }
        // Descending by max frequency, carrying the original index. E.g. maxes 1.8, 3.2 and 2.8
        // GHz give the order 3.2, 2.8, 1.8.
        Collections.sort(ordem, (a, b) -> Long.compare(b[0], a[0]));
        for (long[] o : ordem) politicas.add(ps[(int) o[1]].getPath());
    }

    private void acharZonas() {
        File[] zs = new File("/sys/class/thermal").listFiles(
                (d, n) -> n.startsWith("thermal_zone"));
        if (zs != null) for (File z : zs) {
            String tipo = ler(z.getPath() + "/type");
            // Zones with no type or no readable temp at creation are never read again.
            if (tipo == null || inteiro(ler(z.getPath() + "/temp")) == Long.MIN_VALUE) continue;
            tipo = tipo.trim().toLowerCase(Locale.US);
            // zonas de CPU
            if (tipo.startsWith("cpu") || tipo.contains("cpu_big") || tipo.contains("mtktscpu")
                || tipo.equals("big") || tipo.equals("little")
                || tipo.startsWith("cpuss") || tipo.contains("soc_thermal")) zonasCpu.add(z.getPath() + "/temp");
            // zonas de GPU
            else if (tipo.startsWith("gpu") || tipo.contains("gpuss") || tipo.contains("mali")
                || tipo.equals("g3d")) zonasGpu.add(z.getPath() + "/temp");
        }
        // sem zona de GPU, a temperatura da Adreno em kgsl, se existir
        if (zonasGpu.isEmpty() && inteiro(ler("/sys/class/kgsl/kgsl-3d0/temp")) != Long.MIN_VALUE)
            zonasGpu.add("/sys/class/kgsl/kgsl-3d0/temp");
    }

    /** Atualiza os campos acima. */
    void ler() {
        float[] f = new float[politicas.size()];
        for (int i = 0; i < f.length; i++)
            f[i] = inteiro(ler(politicas.get(i) + "/scaling_cur_freq")) / 1e6f;
        cpuGhz = f;
        cpuTemp = maior(zonasCpu);
        gpuTemp = maior(zonasGpu);
        gpuUso = (arqGpuUso == null) ? -1
                : (int) Math.max(-1, Math.min(100, inteiro(ler(arqGpuUso))));   // limitado a 100
        if (arqGpuFreq != null) {
            long freq = inteiro(ler(arqGpuFreq));
            // The unit is guessed by size: 585000000 (Hz), 585000 (kHz) and 585 (MHz) all give
            // 585.
            gpuMhz = freq <= 0 ? -1
                    : freq > 10_000_000 ? (int) (freq / 1_000_000)   // Hz
                    : freq > 10_000 ? (int) (freq / 1000)            // kHz
                    : (int) freq;                                    // já em MHz
        }
        try {
            // With a null receiver, this only returns the last sticky battery broadcast and
            // registers nothing.
            Intent b = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (b != null) {
                int lvl = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int esc = b.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The scale is floored at 1 to avoid dividing by zero; e.g. level 45 of scale 50
                // -> 90%.
                bateria = (lvl < 0) ? -1 : Math.round(lvl * 100f / Math.max(1, esc));
                int t = b.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
                // Tenths of a degree, e.g. 312 -> 31.2 °C.
                bateriaTemp = (t == Integer.MIN_VALUE) ? -1 : t / 10f;
            }
        } catch (Exception ignored) {
        }
        try {
            ActivityManager am =
                    (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Bytes to GiB, e.g. 8589934592 -> 8.0.
            ramTotal  = mi.totalMem / 1073741824f;
            ramUsada  = (mi.totalMem - mi.availMem) / 1073741824f;
        } catch (Exception ignored) {
        }
        // Below API 29, termico stays -1.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                termico = ((PowerManager) ctx.getSystemService(Context.POWER_SERVICE))
                        .getCurrentThermalStatus();
            } catch (Exception e) {
                termico = -1;
            }
        }
    }

    // Lê uma propriedade do sistema por reflexão; vazio se falhar.
    private static String prop(String nome) {
        try {
            // SystemProperties is reached by reflection. Any failure returns "", which callers
            // treat as absent.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, nome);
        } catch (Exception e) { return ""; }
    }

    /** A zona mais quente manda; acima de 1000 o valor está em milicelsius. */
    private static float maior(List<String> zonas) {
        float m = -1;
        for (String z : zonas) {
            long v = inteiro(ler(z));
            if (v == Long.MIN_VALUE) continue;
            // E.g. 45000 -> 45.0 °C, and 45 stays 45. The result is -1 when no zone gives a value
            // in (0, 150).
            float c = (v > 1000) ? v / 1000f : v;
            if (c <= 0 || c >= 150) continue;       // fora da faixa plausível
            m = Math.max(m, c);
        }
        return m;
    }

    /** Prefixo de dígitos com sinal; null e lixo viram Long.MIN_VALUE. */
    private static long inteiro(String s) {
        // E.g. " -12abc\n" -> -12. "abc", "-" or "" -> Long.MIN_VALUE.
        if (s == null) return Long.MIN_VALUE;
        s = s.trim();
        int i = 0;
        boolean neg = i < s.length() && s.charAt(i) == '-';
        if (neg) i++;
        long v = 0;
        int casas = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            v = v * 10 + (s.charAt(i++) - '0');
            casas++;
        }
        return casas == 0 ? Long.MIN_VALUE : (neg ? -v : v);
    }

    /** Lê um arquivo inteiro como texto; null se não der. */
    private static String ler(String caminho) {
        // Any read error, including a missing file or no permission, gives null.
        try { return new String(Files.readAllBytes(new File(caminho).toPath()),
                StandardCharsets.US_ASCII); }
        catch (Exception e) { return null; }
    }
}
