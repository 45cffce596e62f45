/*
 * Stand-in for the hotel's booking web service, a server that can't be had here. It listens on
 * loopback only and answers the app's requests from the data in stubs/hotel.json: cekroomrate,
 * getdetailroom, and img/<file> from the placeholder pictures in stubs/img. The start (Start) and
 * the tests run the app against it.
 */
package stub;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelService implements HttpHandler {

    private final JSONObject data;
    private final HttpServer server;
    private final SimpleDateFormat tgl = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    /** Starts the service on the given port, 0 for any free one. */
    public HotelService(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/hotel.json")), "UTF-8"));
        tgl.setLenient(false);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Writes the BookingSetting settings that point the app at this service. */
    public void settings(Context context) throws JSONException {
        JSONArray promolist = new JSONArray(data.getJSONArray("promolist").toString());
        for (int i = 0; i < promolist.length(); i++) {
            JSONObject promo = promolist.getJSONObject(i);
            promo.put("gbr_promo", url() + "img/" + promo.getString("gbr_promo"));
        }
        context.getSharedPreferences("BookingSetting", Context.MODE_PRIVATE).edit()
                .putString("url_service", url())
                .putString("url_image", url() + "img/")
                .putString("keyid", data.getString("keyid"))
                .putString("promolist", promolist.toString())
                .commit();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.startsWith("/img/")) {
            File file = new File("stubs/img", new File(path).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        } else {
            Map<String, String> params = new HashMap<>();
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            for (String pair : (in.hasNext() ? in.next() : "").split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            try {
                JSONObject answer = answer(path, params);
                if (answer != null) {
                    body = answer.toString().getBytes("UTF-8");
                }
            } catch (JSONException | ParseException e) {
                throw new IOException(e);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException, ParseException {
        if (!path.equals("/cekroomrate") && !path.equals("/getdetailroom")) {
            return null;
        }
        if (!data.getString("keyid").equals(p.get("keyid"))) {
            return failed("Key tidak valid");
        }
        JSONArray jenis = data.getJSONArray("jenis");
        if (path.equals("/getdetailroom")) {
            for (int i = 0; i < jenis.length(); i++) {
                JSONObject j = jenis.getJSONObject(i);
                if (j.getString("kode_jenis").equals(p.get("kodejenis"))) {
                    JSONArray gambar = j.getJSONArray("gambar");
                    JSONArray listgambar = new JSONArray();
                    for (int g = 0; g < gambar.length(); g++) {
                        listgambar.put(url() + "img/" + gambar.getString(g));
                    }
                    JSONObject detail = new JSONObject()
                            .put("deskripsi_jenis", j.getString("deskripsi"))
                            .put("tersedia", j.getInt("kamar") > 0);
                    return success(new JSONObject().put("detail", detail)
                            .put("fasilitas", j.getJSONArray("fasilitas")).put("listgambar", listgambar));
                }
            }
            return failed("Jenis kamar tidak ditemukan");
        }
        Date datang, pergi;
        int person;
        try {
            datang = tgl.parse(String.valueOf(p.get("tgldatang")));
            pergi = tgl.parse(String.valueOf(p.get("tglpergi")));
            person = Integer.parseInt(String.valueOf(p.get("person")));
        } catch (ParseException | NumberFormatException e) {
            return failed("Tanggal atau jumlah tamu tidak valid");
        }
        if (!pergi.after(datang)) {
            return failed("Tanggal pergi harus setelah tanggal datang");
        }
        String kategori = p.get("id_kategori");
        JSONArray booking = data.getJSONArray("booking");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < jenis.length(); i++) {
            JSONObject j = jenis.getJSONObject(i);
            int stok = j.getInt("kamar");
            for (int b = 0; b < booking.length(); b++) {
                JSONObject k = booking.getJSONObject(b);
                if (k.getString("kode_jenis").equals(j.getString("kode_jenis"))
                        && tgl.parse(k.getString("tgldatang")).before(pergi)
                        && tgl.parse(k.getString("tglpergi")).after(datang)) {
                    stok -= k.getInt("jumlah");
                }
            }
            if ((kategori == null || kategori.isEmpty() || kategori.equals(j.getString("id_kategori")))
                    && j.getInt("kapasitas") >= person && stok > 0) {
                rows.put(new JSONObject()
                        .put("kode_jenis", j.getString("kode_jenis"))
                        .put("nama_jenis", j.getString("nama_jenis"))
                        .put("hargabefore", j.getInt("harga"))
                        .put("disc", j.getInt("disc"))
                        .put("hargaafter", j.getInt("harga") * (100 - j.getInt("disc")) / 100)
                        .put("stok", stok)
                        .put("deskripsi", j.getString("deskripsi"))
                        .put("gbr_utama", j.getString("gbr_utama"))
                        .put("kapasitas", j.getInt("kapasitas")));
            }
        }
        return success(rows);
    }

    private static JSONObject success(Object msg) throws JSONException {
        return new JSONObject().put("status", "success").put("msg", msg);
    }

    private static JSONObject failed(String msg) throws JSONException {
        return new JSONObject().put("status", "failed").put("msg", msg);
    }
}
