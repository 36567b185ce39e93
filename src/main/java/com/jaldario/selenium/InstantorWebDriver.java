package com.jaldario.selenium;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.io.IOUtils;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * InstantorWebDriver enables user to download files passively through scraping browser
 *
 */
public class InstantorWebDriver extends RemoteWebDriver implements AutoCloseable {

  private static final String HUB_FILE_HANDLER_PATH = "/grid/admin/Console/file-upload/";
  public static final long DEFAULT_DOWNLOAD_TIMEOUT = 5000;

  private final URL uploadUrl;

  InstantorWebDriver(URL remoteUrl, DesiredCapabilities capabilities) throws InstantorWebDriverException {
    super(remoteUrl, capabilities);

    try {
      uploadUrl = new URL(
          remoteUrl.getProtocol(),
          remoteUrl.getHost(),
          remoteUrl.getPort(),
          HUB_FILE_HANDLER_PATH);
    } catch (MalformedURLException e) {
      throw new InstantorWebDriverException("Failed to instantiate InstantorWebDriver. Url of file upload handler is not valid.", e);
    }
  }

  /**
   * Perform file downloading
   * @param dlActions In this action, user should press the "download link"
   * @return Optional file
   */
  public Optional<DownloadedFile> downloadFile(Function<RemoteWebDriver, Boolean> dlActions) {
    return downloadFile(DEFAULT_DOWNLOAD_TIMEOUT, dlActions);
  }

  /**
   * Perform file downloading
   * @param timeout limit amount of time to wait
   * @param dlActions In this action, user should press the "download link"
   * @return Optional file
   */
  public Optional<DownloadedFile> downloadFile(long timeout, Function<RemoteWebDriver, Boolean> dlActions) {
    if (dlActions != null) {
      StringBuilder sb = new StringBuilder();
      // This event must be sent before dlActions runs, so the page already knows the per-session
      // upload URL when the link is clicked.
      sb
          .append("var event = document.createEvent('CustomEvent'); ")
          .append("event.initCustomEvent(\"scraperMessage\", true, true, {fileUploadUrl: '")
          .append(uploadUrl).append(getSessionId().toString()).append("'}); ")
          .append("document.documentElement.dispatchEvent(event);");

      // tell the page that we want to download files
      executeScript(sb.toString());

      Boolean doDownload = dlActions.apply(this);

      // A null or false result means no hub request is made and the result is empty.
      if (doDownload != null && doDownload) {
        try {
          // open a connection to the hub to get the file
          URL dlUrl = new URL(uploadUrl + getSessionId().toString() + "?timeout=" + timeout);
          URLConnection connection = dlUrl.openConnection();

          // get the headers and fill a DownloadedFile
          String length = connection.getHeaderField("Content-Length");
          String name = connection.getHeaderField("Content-Name");
          byte[] content;
          try (InputStream in = connection.getInputStream()) {
            content = IOUtils.toByteArray(in);
          }

          // check every is matching before create file
          if (length != null && name != null && content != null && length.matches("^[0-9]+$")) {
            long len = Long.valueOf(length);
            // A body whose size differs from Content-Length is discarded.
            if (len == content.length)
              return Optional.of(new DownloadedFile(name, len, content));
          }
        } catch (IOException e) {
          // do nothing
        }
      }
    }

    return Optional.empty();
  }

  @Override
  public void close() {
    // close() shuts the current window and quit() then ends the whole remote session.
    super.close();
    super.quit();
  }

  public static class DownloadedFile {

    public final String name;
    public final Long size;
    public final byte[] content;

    public DownloadedFile(final String name, final Long size, final byte[] content) {
      this.name = name;
      this.size = size;
      this.content = content;
    }

    @Override
    public String toString() {
      return "DownloadedFile[name: " + name + ", size: " + size + "]";
    }
  }
}
