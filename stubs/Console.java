// Stand-in for the hub's file upload handler: a hub servlet bound at /grid/admin/Console/*.
import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST /file-upload/&lt;session&gt; keeps the body as that session's file, named by its Content-Name
 * header; GET /file-upload/&lt;session&gt;?timeout=ms waits up to timeout ms for a file and answers
 * it with Content-Name and Content-Length, or 404 when none came.
 */
public class Console extends HttpServlet {

  private final Map<String, BlockingQueue<SimpleEntry<String, byte[]>>> files =
      new ConcurrentHashMap<>();

  private BlockingQueue<SimpleEntry<String, byte[]>> queue(HttpServletRequest req) {
    return files.computeIfAbsent(req.getPathInfo().replace("/file-upload/", ""),
        id -> new LinkedBlockingQueue<>());
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    queue(req).add(new SimpleEntry<>(req.getHeader("Content-Name"),
        req.getInputStream().readAllBytes()));
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    SimpleEntry<String, byte[]> file;
    try {
      file = queue(req).poll(Long.parseLong(req.getParameter("timeout")), TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      file = null;
    }
    if (file == null) {
      resp.sendError(404);
      return;
    }
    resp.setHeader("Content-Name", file.getKey());
    resp.setContentLength(file.getValue().length);
    resp.getOutputStream().write(file.getValue());
  }
}
