package com.jaldario.selenium;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;

/**
 * Runs against the Grid that stubs/grid.sh starts on 127.0.0.1, with the page and file served here.
 */
public class InstantorWebDriverTest {

  private static final String HUB = "http://127.0.0.1:4444/wd/hub";
  private static final byte[] ZIP = "zip bytes".getBytes();
  private static HttpServer server;
  private static String page;

  @BeforeClass
  public static void serve() throws Exception {
    // Port 0 lets the system pick a free port, which the last line of this method reads back into
    // page.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Every path not ending in .zip, including "/", gets the page, whose link points at
      // /editor.zip, so the expected file name is editor.zip.
      boolean zip = exchange.getRequestURI().getPath().endsWith(".zip");
      byte[] body = zip ? ZIP : "<a href='/editor.zip'>Download</a>".getBytes();
      exchange.getResponseHeaders().add("Content-Type", zip ? "application/zip" : "text/html");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    page = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  /**
   * Each call opens a new session already on the page; the caller must close it.
   */
  private static InstantorWebDriver open() throws Exception {
    InstantorWebDriver driver = InstantorWebDriverFactory.useHub(new URL(HUB)).create();
    driver.get(page);
    return driver;
  }

  @Test
  public void appPrintsSuccess() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // The finally block restores System.out even if main throws, so later output is not captured.
    System.setOut(new PrintStream(out));
    try {
      App.main(new String[] {HUB, page});
    } finally {
      System.setOut(stdout);
    }
    assertTrue(out.toString().contains("Success?:true"));
  }

  @Test
  public void downloadFileGivesTheClickedFile() throws Exception {
    try (InstantorWebDriver driver = open()) {
      InstantorWebDriver.DownloadedFile file = driver.downloadFile(dr -> {
        dr.findElement(By.linkText("Download")).click();
        return true;
      }).get();
      assertEquals("editor.zip", file.name);
      assertEquals(Long.valueOf(ZIP.length), file.size);
      assertArrayEquals(ZIP, file.content);
    }
  }

  @Test
  public void declinedActionsGiveEmptyWithoutAskingTheHub() throws Exception {
    try (InstantorWebDriver driver = open()) {
      long start = System.currentTimeMillis();
      // With a 20000 ms timeout on each call, the 10000 ms bound shows that false, null and a null
      // action all return without waiting out the timeout.
      assertFalse(driver.downloadFile(20000, dr -> false).isPresent());
      assertFalse(driver.downloadFile(20000, dr -> null).isPresent());
      assertFalse(driver.downloadFile(20000, null).isPresent());
      assertTrue(System.currentTimeMillis() - start < 10000);
    }
  }

  @Test
  public void noDownloadGivesEmptyAfterTimeout() throws Exception {
    try (InstantorWebDriver driver = open()) {
      long start = System.currentTimeMillis();
      // The action clicks nothing, so no file arrives, and the call must wait at least the 1000 ms
      // timeout before giving empty.
      assertFalse(driver.downloadFile(1000, dr -> true).isPresent());
      assertTrue(System.currentTimeMillis() - start >= 1000);
    }
  }

  @Test
  public void closeEndsTheSession() throws Exception {
    InstantorWebDriver driver = open();
    String id = driver.getSessionId().toString();
    driver.close();
    // The test expects the hub's session query to answer with success false once the session is
    // closed.
    String status = IOUtils.toString(
        new URL("http://127.0.0.1:4444/grid/api/testsession?session=" + id), StandardCharsets.UTF_8);
    assertTrue(status, status.contains("\"success\": false"));
  }
}
