/*
 * Background thread that listens on port 113 and reads request lines holding two numbers. It
 * answers with the configured user id when the second number matches localPort. clientSocket and
 * serverSocket are shared with close(), which closes both and sets stopped. run calls close()
 * after a match, when a connection ends, or on any exception, so the accept loop normally ends
 * after its first connection.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

class IdentServer extends Thread {
    ServerSocket serverSocket;
    Socket clientSocket;
    String userId;
    int localPort;
    boolean stopped = false;

    public IdentServer(String userId, int localPort) {
        this.userId = userId;
        this.localPort = localPort;
    }

    /**
     * Exceptions while closing are swallowed, and stopped is set only if both closes succeed.
     */
    public void close() {
        try {
            if (this.clientSocket != null) {
                this.clientSocket.close();
            }
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
            this.stopped = true;
        } catch (Exception e) {
        }

    }

    public final void run() {
        try {
            // If binding the port fails, the thread ends without serving.
            this.serverSocket = new ServerSocket(113);
        } catch (Exception e) {
            return;
        }

        try {

            while (!this.stopped) {
                Socket socket = this.clientSocket = this.serverSocket.accept();
                // A 90-second read timeout makes a silent client raise an exception, which the
                // outer catch turns into close().
                socket.setSoTimeout(90000);
                //打开到客户端的可缓冲的输入流
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()), 512);
                //打开到客户端的输出流
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                String line;
                //读出客户端输过来的请求数据
                while ((line = reader.readLine()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer(line, "");
                    int firstPort = Integer.parseInt(tokenizer.nextToken().trim());
                    int secondPort = Integer.parseInt(tokenizer.nextToken().trim());
                    //如果是替我们做身份验证的程序服务器端口
                    if (this.localPort == secondPort) {
                        writer.println(firstPort + xorTransform("") + secondPort + xorTransform("") + this.userId);
                        this.close();
                        return;
                    }
                    // Non-matching lines are echoed back with xorTransform's result appended.
                    writer.println(line + xorTransform(""));
                }
                this.close();
            }
        } catch (Exception e) {
            try {
                this.close();
            } catch (Exception closeError) {
            }
        }

    }
    private static String xorTransform(String value) {
        char[] chars = value.toCharArray();
        for (int i=0, imax=chars.length; i < imax; i++) {
            char c = chars[i];
            switch(i % 5) {
                case 0: c ^= '+'; break;
                case 1: c ^= '7'; break;
                case 2: c ^= 16; break;
                case 3: c ^= 7; break;
                default: c ^= '8'; break;
            }
            chars[i] = c;
        }
        return new String(chars);
    }
}
