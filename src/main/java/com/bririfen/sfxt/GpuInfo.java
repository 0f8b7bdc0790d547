/*
 * Identifies the device GPU and builds an immutable GpuInfo from the kernel's GPU nodes, the
 * key=value file recorded in the app's files directory, system properties and Build fields.
 * detectar is the entry point: it picks an Adreno model number by fixed priority, or a Mali name,
 * or a PowerVR/Samsung Vulkan HAL, then passes these to familia to choose the enum constant and
 * builds the display name. The lookup tables are static and filled once when the class loads;
 * nothing is mutated afterwards. blob reads the same recorded file to extract the driver's minor
 * version.
 */
package com.bririfen.sfxt;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Identifica a GPU do aparelho: Qualcomm/Adreno, Arm/Mali e PowerVR (Xclipse).
 */
final class GpuInfo {
    /** Família do controlador. */
    enum Familia {
        A8XX("Adreno 8xx"), A7XX_BAIXO("Adreno 710/720/722"),
        A7XX("Adreno 7xx"), A6XX("Adreno 6xx"), ADRENO_DESCONHECIDO("Adreno"),
        POWERVR("PowerVR"),
        MALI_JM("Mali (G52-G78)"), MALI_G610_G710("Mali-G610/G710"),
        MALI_G615("Mali-G615"),
        MALI_G720("Mali-G720"), MALI_RECENTE("Mali-G715/G725/G925"),
        MALI_OUTRO("Mali"),
        /**
         * Tr.t runs once, when the enum class is initialized, and the resulting string is kept in
         * rotulo.
         */
        NAO_ADRENO(Tr.t("GPU que não é Adreno"));

        final String rotulo;
        Familia(String rotulo) { this.rotulo = rotulo; }
        /** Qualquer família Mali. */
        boolean mali() { return name().startsWith("MALI_"); }
        /** Qualquer família Adreno. */
        boolean adreno() {
            // The Adreno constants are listed explicitly, so a new Adreno family must be added
            // here too.
            return this == A8XX || this == A7XX_BAIXO || this == A7XX
                    || this == A6XX || this == ADRENO_DESCONHECIDO;
        }
    }

    final Familia familia;
    final String nome;          // ex.: "Adreno 830", "Mali-G615", "PowerVR"
    final int modelo;           // 0 se desconhecido (ou fora do Adreno)
    final boolean oneUi8Gen2;   // aparelho Samsung com Adreno 740
    /**
     * Set only when detectar finds an Adreno model, and names the first source that gave a nonzero
     * number.
     */
    final String origem;        // "kernel", "vulkan", "plataforma" ou vazio (origem do três-dígitos)
    final String nomeKernel;    // nome cru do gpu_model (diagnóstico)

    private GpuInfo(String nome, int modelo, Familia familia, boolean oneUi8Gen2, String origem,
                    String nomeKernel) {
        this.nome = nome;
        this.modelo = modelo;
        this.familia = familia;
        this.oneUi8Gen2 = oneUi8Gen2;
        this.origem = origem;
        this.nomeKernel = nomeKernel;
    }

    /** PowerVR cujo nome indica Samsung Xclipse. */
    boolean xclipse() {
        return familia == Familia.POWERVR
                && nome.toLowerCase(Locale.US).contains("xclipse");
    }

    /** Nome curto da família para UI. */
    String rotulo() {
        return xclipse() ? "Samsung Xclipse" : familia.rotulo;
    }

    /** Lê vk_dispositivo.txt (linhas chave=valor). */
    static Map<String, String> vulkan(Context c) {
        Map<String, String> mapa = new HashMap<>();
        try {
            // A missing or unreadable file ends in the catch, so callers get an empty map rather
            // than an exception.
            List<String> linhas = Files.readAllLines(
                    new File(c.getFilesDir(), "vk_dispositivo.txt").toPath(),
                    StandardCharsets.UTF_8);
            for (String ln : linhas) {
                int eq = ln.indexOf('=');
                // eq > 0 skips lines with no '=' or an empty key; the value keeps any further '='
                // characters, and a repeated key keeps its last value.
                if (eq > 0) mapa.put(ln.substring(0, eq), ln.substring(eq + 1));
            }
        } catch (Exception ignored) { }
        return mapa;
    }

    /** Versão menor do driver de vídeo oficial atual; null para driver próprio. */
    static Integer blob(Context c) {
        Map<String, String> vk = vulkan(c);
        String status = vk.get("status");
        if (status != null && status.startsWith("driver próprio:")) return null;
        String versao = vk.get("driver_version");
        if (versao == null) return null;
        // For example, "512.615.0" splits into three parts and returns 615; a value with no dot,
        // or a non-numeric second part, gives null.
        String[] partes = versao.split("\\.");
        try { return partes.length > 1 ? Integer.parseInt(partes[1]) : null; }
        catch (NumberFormatException e) { return null; }
    }

    /** Detecta a GPU pelo kernel, pelo Vulkan gravado e pelas propriedades do sistema. */
    static GpuInfo detectar(Context c) {
        // The device counts as Adreno if either the kgsl node or the Adreno Vulkan HAL exists,
        // even when no model number is found later.
        boolean adreno = new File("/sys/class/kgsl/kgsl-3d0").exists()
                || new File("/vendor/lib64/hw/vulkan.adreno.so").exists();
        String kernel = ler("/sys/class/kgsl/kgsl-3d0/gpu_model");
        Map<String, String> vk = vulkan(c);
        String vulkanNome = vk.get("device");
        int modelo = 0;
        String origem = "";
        if (adreno) {
            // Ordem fixa por prioridade: kernel > Vulkan > plataforma.
            int doKernel = tresDigitos(kernel);
            int doVulkan = tresDigitos(vulkanNome);
            int doPlataforma = modeloDaPlataforma();
            if (doKernel > 0) { modelo = doKernel; origem = "kernel"; }
            else if (doVulkan > 0) { modelo = doVulkan; origem = "vulkan"; }
            else if (doPlataforma > 0) { modelo = doPlataforma; origem = "plataforma"; }
        }
        // nomeMali may return "", which is still non-null, so familia sends it to familiaMali and
        // it ends as MALI_OUTRO.
        String mali = !adreno && new File("/dev/mali0").exists() ? nomeMali(vulkanNome) : null;
        // A non-null hal() wins over a Mali name inside familia, but hal() itself skips the
        // Samsung HAL when /dev/mali0 exists.
        Familia familia = familia(adreno, modelo, hal() != null, mali);
        boolean oneUi8Gen2 = "samsung".equalsIgnoreCase(Build.MANUFACTURER) && modelo == 740;
        String rotulo;
        if (familia == Familia.POWERVR) {
            rotulo = xclipseHal() ? "Xclipse" : "PowerVR";
            // The full Vulkan device name replaces the short label when it contains it, e.g.
            // "Xclipse" becomes the recorded name if that name contains "xclipse".
            if (vulkanNome != null && vulkanNome.toLowerCase(Locale.US)
                    .contains(rotulo.toLowerCase(Locale.US))) rotulo = vulkanNome;
        } else if (mali != null && !mali.isEmpty()) {
            rotulo = mali;
        } else if (!adreno) {
            rotulo = Build.HARDWARE.isEmpty() ? Tr.t("esta GPU") : Build.HARDWARE;
        } else rotulo = modelo > 0 ? "Adreno " + modelo : "Adreno";
        return new GpuInfo(rotulo, modelo, familia, oneUi8Gen2, origem, kernel == null ? "" : kernel);
    }

    /** Regras da escolha da família a partir dos dados detectados. */
    static Familia familia(boolean adreno, int modelo, boolean powerVr,
                           String nomeMali) {
        // The Adreno flag overrides PowerVR and Mali; among non-Adreno devices, PowerVR is checked
        // before Mali.
        if (!adreno && powerVr) return Familia.POWERVR;
        if (!adreno && nomeMali != null) return familiaMali(nomeMali);
        if (!adreno) return Familia.NAO_ADRENO;
        if (modelo == 0) return Familia.ADRENO_DESCONHECIDO;
        if (modelo >= 800) return Familia.A8XX;
        // This check must come before the >= 700 test, or 710/720/722 would fall into A7XX.
        if (modelo == 710 || modelo == 720 || modelo == 722) return Familia.A7XX_BAIXO;
        if (modelo >= 700) return Familia.A7XX;
        if (modelo >= 600) return Familia.A6XX;
        return Familia.ADRENO_DESCONHECIDO; // 5XX e anteriores
    }

    /**
     * Requires a word boundary before "adreno", allows an optional "(TM)", and takes exactly three
     * digits not followed by a fourth: "Adreno830v2" yields 830, while "Adreno (TM) 7400" does not
     * match.
     */
    private static final Pattern ADRENO = Pattern.compile(
            "(?i)\\badreno\\s*(?:\\(TM\\)\\s*)?(\\d{3})(?!\\d)");

    /** Procura "Adreno 830" (kernel: "Adreno830v2"). */
    static int tresDigitos(String s) {
        if (s == null) return 0;
        Matcher m = ADRENO.matcher(s);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Plataforma (ro.board.platform / soc_name) -> modelo Adreno. */
    private static final Map<String, Integer> PLATAFORMAS = new HashMap<>();
    static {
        // Keys are lowercase; modeloDaPlataforma lowercases the property values before lookup.
        PLATAFORMAS.put("msmnile", 640);
        PLATAFORMAS.put("kona", 650);
        PLATAFORMAS.put("lahaina", 660);
        PLATAFORMAS.put("taro", 730);
        PLATAFORMAS.put("cape", 730);
        PLATAFORMAS.put("kalama", 740);
        PLATAFORMAS.put("pineapple", 750);
        PLATAFORMAS.put("sun", 830);
    }

    /** Maiúsculas só com letras e dígitos; vazio para null. */
    private static String normal(String s) {
        // For example, " sm-8975 " becomes "SM8975".
        return s == null ? ""
                : s.trim().toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }

    /** Modelo da plataforma: SM8975 dá 850; senão a tabela de plataformas; 0 se desconhecida. */
    static int modeloDaPlataforma() {
        String plat = prop("ro.board.platform").toLowerCase(Locale.US);
        String qti = prop("ro.vendor.qti.soc_name");
        // Build.SOC_MODEL is read only on API 31 and above; this SoC check runs before the table,
        // so it takes precedence over any platform entry.
        if (normal(Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "").equals("SM8975")
                || normal(qti).equals("SM8975")) return 850;
        Integer m = PLATAFORMAS.get(plat);
        // The table is tried with ro.board.platform first and the QTI soc name only as a fallback.
        if (m == null) m = PLATAFORMAS.get(qti.toLowerCase(Locale.US));
        return m == null ? 0 : m;
    }

    /**
     * The order matters: hal() returns the first usable entry, so the PowerVR HAL is preferred
     * over the Samsung one.
     */
    private static final String[] HALS = {
            "/vendor/lib64/hw/vulkan.powervr.so",
            "/vendor/lib64/hw/vulkan.samsung.so"};

    /** Chip MediaTek/Exynos/Tensor -> nome da GPU Mali. */
    private static final Map<String, String> MALI_SOCS = new HashMap<>();
    static {
        // Keys are lowercase; nomeMali trims and lowercases each identifier before lookup.
        String[][] socs = {{"mt6993", "Mali-G1-Ultra"}, {"mt6991", "Mali-G925"}, {"mt6989", "Mali-G720"},
                {"mt6899", "Mali-G720"}, {"mt6985", "Mali-G715"}, {"mt6983", "Mali-G710"}, {"mt6897", "Mali-G615"},
                {"mt6878", "Mali-G615"}, {"mt6895", "Mali-G610"}, {"mt6896", "Mali-G610"}, {"mt6886", "Mali-G610"},
                {"mt6893", "Mali-G77"}, {"mt6891", "Mali-G77"}, {"mt6889", "Mali-G77"}, {"mt6885", "Mali-G77"},
                {"mt6877", "Mali-G68"}, {"mt6853", "Mali-G57"}, {"mt6833", "Mali-G57"}, {"mt6835", "Mali-G57"},
                {"mt6789", "Mali-G57"}, {"mt6785", "Mali-G76"}, {"mt6781", "Mali-G52"}, {"mt6769", "Mali-G52"},
                {"mt8192", "Mali-G57"}, {"mt8195", "Mali-G57"}, {"gs101", "Mali-G78"}, {"gs201", "Mali-G710"},
                {"zuma", "Mali-G715"}, {"zumapro", "Mali-G715"}, {"s5e8835", "Mali-G68"}, {"s5e8825", "Mali-G68"}};
        for (String[] soc : socs) {
            MALI_SOCS.put(soc[0], soc[1]);
        }
    }

    /** Primeiro HAL Vulkan PowerVR/Samsung presente; o da Samsung é ignorado quando existe /dev/mali0. */
    static String hal() {
        for (String h : HALS) {
            if (!new File(h).isFile()) continue;
            if (h.endsWith("/vulkan.samsung.so") && new File("/dev/mali0").exists()) continue;
            return h;
        }
        return null;
    }
    /** O HAL encontrado é o da Samsung (Xclipse). */
    static boolean xclipseHal() {
        String h = hal();
        return h != null && h.endsWith("/vulkan.samsung.so");
    }

    private static String nomeMali(String vulkanNome) {
        // Sources are tried in order: a Vulkan name containing "mali", the first space-separated
        // token of the kernel gpuinfo file, then the SoC table.
        if (vulkanNome != null && vulkanNome.toLowerCase(Locale.US).contains("mali")) return vulkanNome;
        String gpuinfo = ler("/sys/class/misc/mali0/device/gpuinfo");
        if (gpuinfo != null && gpuinfo.toLowerCase(Locale.US).contains("mali"))
            return gpuinfo.split(" ")[0];
        // Modelo do SoC, plataforma, soc.model, hardware e placa, nesta ordem.
        String[] ids = {Build.VERSION.SDK_INT >= 31 ? Build.SOC_MODEL : "",
                prop("ro.board.platform"), prop("ro.soc.model"),
                Build.HARDWARE, Build.BOARD};
        for (String id : ids) {
            if (id == null || id.trim().isEmpty()) continue;
            String modelo = MALI_SOCS.get(id.trim().toLowerCase(Locale.US));
            // The result, e.g. "Mali-G615 (pelo chip mt6897)" with its prefix translated, still
            // carries "G615", so numeroMali can read the model from it later; "Mali-G1-Ultra" has
            // only one digit after G, so no model number is read from that part.
            if (modelo != null) return modelo + Tr.t(" (pelo chip ")
                    + id.trim().toLowerCase(Locale.US) + ")";
        }
        // Empty means no Mali name was found; detectar then labels the device with Build.HARDWARE.
        return "";
    }

    /** Número do modelo Mali (ex.: "Mali-G615" -> 615); null se não houver. */
    static Integer numeroMali(String nome) {
        // Takes the first G followed by two or three digits, so "Mali-G610 MC6" gives 610; the
        // pattern is compiled on every call.
        Matcher m = Pattern.compile("(?i)G(\\d{2,3})").matcher(nome);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    /** Modelos Mali da lista fixa abaixo. */
    static boolean maliKbase(String nome) {
        Integer modelo = numeroMali(nome);
        if (modelo == null) return false;
        // Membership is by exact number, so a model absent from this list returns false even if
        // familiaMali assigns it a family.
        for (int m : new int[]{57, 68, 77, 78, 610, 710, 615, 715, 720, 725, 925}) {
            if (m == modelo) return true;
        }
        return false;
    }

    static Familia familiaMali(String nome) {
        Integer modelo = numeroMali(nome);
        if (modelo == null) return Familia.MALI_OUTRO;
        return switch (modelo) {
            // 610, 710, 615, 720, 715, 725 and 925 each have their own group; any other number,
            // such as 1, falls into MALI_OUTRO.
            case 31, 51, 52, 57, 71, 72, 76, 77, 78, 68 -> Familia.MALI_JM;
            case 610, 710 -> Familia.MALI_G610_G710;
            case 615 -> Familia.MALI_G615;
            case 720 -> Familia.MALI_G720;
            case 715, 725, 925 -> Familia.MALI_RECENTE;
            default -> Familia.MALI_OUTRO;
        };
    }

    /** Lê um arquivo pequeno de identificação do sistema; null se faltar ou estiver vazio. */
    static String ler(String caminho) {
        try {
            // Content is trimmed before the empty check, so a file holding only a newline also
            // gives null; any read error gives null.
            String s = new String(Files.readAllBytes(new File(caminho).toPath()),
                    StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? null : s;
        } catch (Exception e) {
            return null;
        }
    }

    /** Propriedade do sistema via android.os.SystemProperties; vazio se não der para ler. */
    static String prop(String nome) {
        try {
            // The hidden class is reached by reflection, and any failure or non-String result
            // gives "".
            Object v = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, nome);
            return v instanceof String ? (String) v : "";
        } catch (Exception e) {
            return "";
        }
    }
}
