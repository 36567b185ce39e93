package com.jaldario.selenium;

import java.net.URL;

import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Creates InstantorWebDriver sessions on a Selenium Grid hub.
 */
public class InstantorWebDriverFactory {

  private final URL hubUrl;

  private InstantorWebDriverFactory(URL hubUrl) {
    this.hubUrl = hubUrl;
  }

  /**
   * Choose the hub that sessions are opened on
   * @param hubUrl the hub's WebDriver URL, such as http://host:4444/wd/hub
   * @return a factory for that hub
   */
  public static InstantorWebDriverFactory useHub(URL hubUrl) {
    return new InstantorWebDriverFactory(hubUrl);
  }

  /**
   * Open a Chrome session on the hub
   * @return the driver of the new session
   * @throws InstantorWebDriverException when the hub's file upload URL is not valid
   */
  public InstantorWebDriver create() throws InstantorWebDriverException {
    return new InstantorWebDriver(hubUrl, DesiredCapabilities.chrome());
  }
}
