// Stand-in for the node's browser setup: its chrome sessions get headless Chromium with stubs/extension.
import java.io.File;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.BrowserType;
import org.openqa.selenium.remote.server.DriverProvider;

public class HeadlessChrome implements DriverProvider {

  @Override
  public Capabilities getProvidedCapabilities() {
    return new ChromeOptions();
  }

  @Override
  public boolean canCreateDriverInstanceFor(Capabilities capabilities) {
    return BrowserType.CHROME.equals(capabilities.getBrowserName());
  }

  @Override
  public WebDriver newInstance(Capabilities capabilities) {
    return new ChromeDriver(new ChromeOptions().addArguments("--headless=new", "--no-sandbox",
        "--disable-gpu", "--disable-dev-shm-usage", "--disable-background-networking",
        "--disable-component-update", "--disable-sync", "--no-first-run",
        "--load-extension=" + new File("stubs/extension").getAbsolutePath()));
  }
}
