package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Part of the backend stand-in: uploads (/file/upload) and the images it serves. */
class CoreApi {

    static void register(StandInServer server) {
        server.route("/file/upload", req -> {
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new StandInServer.Fail("请选择上传的图片");
            }
            String name = req.get("type") + "_" + req.get("userId") + "_" + (server.files.size() + 1) + ".jpg";
            server.files.put(name, file);
            return StandInServer.BASE + "/file/" + name;
        });
    }

    /** The picture served for an /image/ path that no upload holds (the home page image). */
    static byte[] placeholderImage() throws IOException {
        return Files.readAllBytes(new File("stubs/server/standin/image.png").toPath());
    }
}
