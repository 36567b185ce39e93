// Stand-in for the hub's file upload handler, a hub servlet bound at /grid/admin/Console/*:
// POST /file-upload/<session> keeps the body as that session's file, named by its Content-Name
// header; GET /file-upload/<session>?timeout=ms waits up to timeout ms for a file and answers it
// with Content-Name and Content-Length, or 404 when none came.
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Console extends HttpServlet {

  private static final String PATH = "/file-upload/";

  private record File(String name, byte[] content) {}

  private final Map<String, BlockingQueue<File>> files = new ConcurrentHashMap<>();

  private BlockingQueue<File> queue(HttpServletRequest req) {
    return files.computeIfAbsent(req.getPathInfo().substring(PATH.length()),
        id -> new LinkedBlockingQueue<>());
  }

  @Override
  protected void service(HttpServletRequest req, HttpServletResponse resp)
      throws IOException, ServletException {
    if (req.getPathInfo().startsWith(PATH))
      super.service(req, resp);
    else
      resp.sendError(404);
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    queue(req).add(new File(req.getHeader("Content-Name"), req.getInputStream().readAllBytes()));
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    File file;
    try {
      file = queue(req).poll(Long.parseLong(req.getParameter("timeout")), TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      file = null;
    }
    if (file == null) {
      resp.sendError(404);
      return;
    }
    resp.setHeader("Content-Name", file.name());
    resp.setContentLength(file.content().length);
    resp.getOutputStream().write(file.content());
  }
}
