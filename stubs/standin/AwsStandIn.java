// Stand-in for the AWS Rekognition and Polly services, which can't be reached here: a local HTTPS
// server that the real AWS Android SDK reaches through its own regions override
// (com.amazonaws.regions.RegionUtils.fileOverride), with no change to the app's code. Collections are
// kept for real in memory. DetectLabels is a plain stand-in (no served package detects labels): it
// names the image's dominant colours and the scene words they suggest. DescribeVoices answers from a
// plain voice catalogue. Its certificate is the keystore named by javax.net.ssl.trustStore.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AwsStandIn {
    public static final String REGIONS_OVERRIDE = "com.amazonaws.regions.RegionUtils.fileOverride";
    private static final String[][] VOICES = {
            {"Joanna", "en-US", "Female"}, {"Matthew", "en-US", "Male"},
            {"Celine", "fr-FR", "Female"}, {"Mathieu", "fr-FR", "Male"},
            {"Mizuki", "ja-JP", "Female"}, {"Takumi", "ja-JP", "Male"}};
    private static final TreeSet<String> sCollections = new TreeSet<>();
    private static final Gson sGson = new Gson();

    /** Starts the one stand-in of this JVM and points the SDK's regions at it; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(REGIONS_OVERRIDE) != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", AwsStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "aws-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();

        String host = "localhost:" + server.getAddress().getPort();
        StringBuilder xml = new StringBuilder("<XmlFile><Regions><Region><Name>us-east-1</Name><Domain>amazonaws.com</Domain>");
        for (String service : new String[]{"rekognition", "polly"}) {
            xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http>")
                    .append("<Https>true</Https><Hostname>").append(host).append("</Hostname></Endpoint>");
        }
        xml.append("</Region></Regions></XmlFile>");
        File regions = File.createTempFile("aws-stand-in-regions", ".xml");
        regions.deleteOnExit();
        Files.write(regions.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(REGIONS_OVERRIDE, regions.getAbsolutePath());
    }

    private static void handle(HttpExchange ex) {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Every catalogue voice is returned whatever the request asks, unlike Polly, which can
            // filter by its languageCode query parameter; each voice here carries only Id, Name,
            // LanguageCode and Gender.
            if (ex.getRequestURI().getPath().equals("/v1/voices")) {
                List<Map<String, String>> voices = new ArrayList<>();
                for (String[] v : VOICES) {
                    Map<String, String> voice = new LinkedHashMap<>();
                    voice.put("Id", v[0]);
                    voice.put("Name", v[0]);
                    voice.put("LanguageCode", v[1]);
                    voice.put("Gender", v[2]);
                    voices.add(voice);
                }
                reply(ex, 200, Map.of("Voices", voices));
                return;
            }
            String target = String.valueOf(ex.getRequestHeaders().getFirst("X-Amz-Target"));
            JsonObject req = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            switch (target.substring(target.indexOf('.') + 1)) {
                case "DetectLabels":
                    byte[] bytes = Base64.getDecoder().decode(req.getAsJsonObject("Image").get("Bytes").getAsString());
                    // Only MaxLabels is read; MinConfidence is ignored, unlike Rekognition, which
                    // drops labels below a minimum confidence (using a default when none is
                    // given).
                    int max = req.has("MaxLabels") ? req.get("MaxLabels").getAsInt() : Integer.MAX_VALUE;
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                    if (image == null) {
                        error(ex, "InvalidImageFormatException", "Request has invalid image format");
                    } else {
                        reply(ex, 200, Map.of("Labels", detectLabels(image, max)));
                    }
                    return;
                case "CreateCollection": {
                    String id = req.get("CollectionId").getAsString();
                    synchronized (sCollections) {
                        if (!sCollections.add(id)) {
                            error(ex, "ResourceAlreadyExistsException", "The collection id: " + id + " already exists");
                            return;
                        }
                    }
                    // Unlike Rekognition, this ARN has no "arn:" prefix or account id, and the
                    // reply has no FaceModelVersion.
                    reply(ex, 200, Map.of("StatusCode", 200, "CollectionArn", "aws:rekognition:us-east-1:collection/" + id));
                    return;
                }
                case "DeleteCollection": {
                    String id = req.get("CollectionId").getAsString();
                    synchronized (sCollections) {
                        if (!sCollections.remove(id)) {
                            error(ex, "ResourceNotFoundException", "The collection id: " + id + " does not exist");
                            return;
                        }
                    }
                    reply(ex, 200, Map.of("StatusCode", 200));
                    return;
                }
                case "ListCollections": {
                    // MaxResults only cuts the list short; no NextToken or FaceModelVersions is
                    // returned, so unlike Rekognition a caller cannot page past the first ids.
                    int maxResults = req.has("MaxResults") ? req.get("MaxResults").getAsInt() : Integer.MAX_VALUE;
                    List<String> ids = new ArrayList<>();
                    synchronized (sCollections) {
                        for (String id : sCollections) {
                            if (ids.size() < maxResults) {
                                ids.add(id);
                            }
                        }
                    }
                    reply(ex, 200, Map.of("CollectionIds", ids));
                    return;
                }
                default:
                    error(ex, "UnknownOperationException", "Unknown operation " + target);
            }
        } catch (Exception e) {
            try {
                error(ex, "InvalidParameterException", String.valueOf(e));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    /**
     * Names the colours that cover at least a twentieth of the picture, with their share as
     * confidence, and the scene words they suggest: blue above is Sky, blue below is Water, much
     * green is Nature, red or orange above is Sunset, mostly black is Night. Strongest first.
     */
    static List<Map<String, Object>> detectLabels(BufferedImage image, int max) {
        Map<String, Double> all = new LinkedHashMap<>();
        Map<String, Double> top = new LinkedHashMap<>();
        Map<String, Double> bottom = new LinkedHashMap<>();
        int w = image.getWidth(), h = image.getHeight();
        int step = Math.max(1, (int) Math.sqrt((double) w * h / 10000));
        double n = 0, half = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                String colour = colourName(image.getRGB(x, y));
                all.merge(colour, 1.0, Double::sum);
                (y < h / 2 ? top : bottom).merge(colour, 1.0, Double::sum);
                n++;
                half += (y < h / 2) ? 1 : 0;
            }
        }
        Map<String, Double> labels = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : all.entrySet()) {
            if (e.getValue() / n >= 0.05) {
                labels.put(e.getKey(), e.getValue() / n);
            }
        }
        double topN = Math.max(1, half), bottomN = Math.max(1, n - half);
        scene(labels, "Sky", top.getOrDefault("Blue", 0.0) / topN, 0.3);
        scene(labels, "Water", bottom.getOrDefault("Blue", 0.0) / bottomN, 0.3);
        scene(labels, "Nature", all.getOrDefault("Green", 0.0) / n, 0.2);
        scene(labels, "Sunset", (top.getOrDefault("Orange", 0.0) + top.getOrDefault("Red", 0.0)) / topN, 0.3);
        scene(labels, "Night", all.getOrDefault("Black", 0.0) / n, 0.5);
        List<Map<String, Object>> result = new ArrayList<>();
        labels.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue())).limit(max)
                .forEach(e -> result.add(Map.of("Name", e.getKey(), "Confidence", Math.round(e.getValue() * 10000) / 100.0)));
        return result;
    }

    private static void scene(Map<String, Double> labels, String word, double share, double threshold) {
        if (share >= threshold) {
            labels.put(word, share);
        }
    }

    static String colourName(int rgb) {
        Color c = new Color(rgb);
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        float hue = hsb[0] * 360;
        if (hsb[2] < 0.2f) {
            return "Black";
        } else if (hsb[1] < 0.15f) {
            return hsb[2] > 0.85f ? "White" : "Gray";
        } else if (hue < 15 || hue >= 345) {
            return "Red";
        } else if (hue < 45) {
            return "Orange";
        } else if (hue < 70) {
            return "Yellow";
        } else if (hue < 170) {
            return "Green";
        } else if (hue < 260) {
            return "Blue";
        }
        return hue < 300 ? "Purple" : "Pink";
    }

    private static void error(HttpExchange ex, String type, String message) throws Exception {
        reply(ex, 400, Map.of("__type", type, "message", message));
    }

    private static void reply(HttpExchange ex, int status, Object json) throws Exception {
        byte[] out = sGson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
