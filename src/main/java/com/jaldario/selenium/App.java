/*
 * Opens the page in the second argument on a remote browser through the hub in the first argument,
 * each with a default, clicks a zip Download link via downloadFile with a 30000 ms limit, and
 * prints whether a file came back; try-with-resources closes and quits the session.
 */
package com.jaldario.selenium;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

public class App {
  public static void main( String[] args ) throws
      MalformedURLException,
      InstantorWebDriverException {
    try (InstantorWebDriver driver =
        InstantorWebDriverFactory
            .useHub(new URL(args.length > 0 ? args[0] : "http://grid-hub.example:4444/wd/hub"))
            .create()) {

      driver.get(args.length > 1 ? args[1] : "https://github.com/codeinthedark/editor");

      Optional<InstantorWebDriver.DownloadedFile> downloadedFile =
          driver.downloadFile(30000, (dr) -> {
            Optional<WebElement> downloadLink =
                find(dr, By.xpath("//a[contains(@href, '.zip') and contains(text(), 'Download')]"));
            // Returning false when no link exists makes downloadFile skip the hub request and
            // return empty.
            if (downloadLink.isPresent()) {
              downloadLink.get().click();
              return true;
            }
            return false;
          });

      System.out.println("Success?:" + downloadedFile.isPresent());
    }
  }

  private static Optional<WebElement> find(RemoteWebDriver driver, By by) {
    // Any lookup exception, such as no match, is swallowed so callers get an empty Optional.
    try {
      WebElement rv = driver.findElement(by);
      if (rv != null)
        return Optional.of(rv);
    } catch (Exception e) {}
    return Optional.empty();
  }
}
