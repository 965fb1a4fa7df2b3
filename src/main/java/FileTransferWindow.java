/*
 * Shows a small window that runs one peer-to-peer file transfer over a direct socket, sending or
 * receiving depending on which constructor built it. start() launches a daemon worker whose run()
 * calls either sendFile or receiveFile. Both paths stream the file in 1024-byte chunks through a
 * RandomAccessFile, and the receiver answers every chunk with a 4-byte big-endian running total.
 * The sender waits on these totals, and both sides store fractions that paint draws as a progress
 * bar. Negotiation lines go out through irc.sendLine, and ports come from the shared irc.dccPort
 * counter.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * The worker thread writes the progress, status and stream fields, and paint reads them on the AWT
 * thread without locking.
 */
public final class FileTransferWindow extends Frame implements Runnable {
	IRC irc;
	Image offscreen;
	/**
	 * Decides in run() whether sendFile or receiveFile runs; each constructor sets it explicitly.
	 */
	boolean sending = true;
	Thread worker;
	String filePath = null;
	File file = null;
	long fileSize;
	/**
	 * Count of bytes already held by the receiver; when nonzero, run takes the resume paths and
	 * both progress fractions add it to the bytes moved in this session.
	 */
	long resumeOffset = 0L;
	int port;
	String host;
	FileDialog fileDialog;
	Socket socket;
	ServerSocket serverSocket;
	FileOutputStream fileOut;
	FileInputStream fileIn;
	OutputStream socketOut;
	InputStream socketIn;
	int bufferSize = 1024;
	/**
	 * Both are fractions of fileSize in 0..1: local is what this side has written or read, remote
	 * is what the receiver has acknowledged.
	 */
	float localProgress = 0.0F;
	float remoteProgress = 0.0F;
	/**
	 * When non-null, paint shows this instead of the transfer description; run resets it to null.
	 */
	String statusText;
	String peerNick;
	String extra;
	byte[] sizeBuffer = new byte[4];
	RandomAccessFile raf;
	String commandPrefix;

	// alternate constructor: used when OTHER user has requested to give YOU a file
	// incoming filetransfer window
	public FileTransferWindow(IRC irc, String filePath, String host, String portStr, String fileSizeStr, String peerNick) {
		super(unscramble(""));
		addWindowListener(new FrameCloseListener(this));
		sending = false;
		// Malformed port or size strings throw NumberFormatException here, before the window is
		// sized or shown.
		port = Integer.parseInt(portStr);
		fileSize = Long.parseLong(fileSizeStr);
		this.filePath = filePath;
		setSize(500, 100);
		show();
		this.irc = irc;
		this.host = host;
		this.peerNick = peerNick;
		extra = null;
	}

	// SEND - OUTGOING filetransfer window
	public FileTransferWindow(String title, String host, IRC irc) {
		super(title);
		addWindowListener(new DialogCloseListener(this));
		sending = true;
		this.irc = irc;
		this.host = host;
		// The shared counter is advanced before use, so consecutive outgoing windows start on
		// different ports; sendFile may still move to another port if binding fails.
		irc.dccPort++;
		port = irc.dccPort;
	}

	/**
	 * Each resource is closed in its own try, so a null field or a failed close does not stop the
	 * rest from closing, and unregistering always runs.
	 */
	public void close() {
		try {
			fileIn.close();
		} catch (Exception exc1) {
		}
		try {
			fileOut.close();
		} catch (Exception exc2) {
		}
		try {
			serverSocket.close();
		} catch (Exception exc3) {
		}
		try {
			socketOut.close();
		} catch (Exception exc4) {
		}
		try {
			socketIn.close();
		} catch (Exception exc5) {
		}
		try {
			raf.close();
		} catch (Exception exc6) {
		}

		WidgetRegistry.getInstance().unregister(this);
	}

	/**
	 * Reads the 4 bytes as an unsigned big-endian value; masking with 255 stops sign extension, so
	 * the result lies in 0..4294967295, for example {0,0,1,2} gives 258.
	 */
	public long bytesToLong(byte bytes[]) {
		return (long) bytes[3] & 255L ^ ((long) bytes[2] & 255L) << 8 ^ ((long) bytes[1] & 255L) << 16
				^ ((long) bytes[0] & 255L) << 24;
	}

	/**
	 * Converts each token to hex, joins the pieces and parses the whole hex string as one base-16
	 * number, returning it in decimal.
	 */
	public String ipToLongString(String ipStr) {
		StringTokenizer tok = new StringTokenizer(ipStr, "");

		String hexStr = "";

		while (tok.hasMoreTokens()) {
			String tmp = Integer.toHexString(Integer.parseInt(tok.nextToken()));
			if (tmp.length() < 2)
				tmp = (new StringBuffer("")).append(tmp).toString();
			hexStr = (new StringBuffer(String.valueOf(hexStr))).append(tmp).toString();
		}

		return (new StringBuffer("")).append(Long.valueOf(hexStr, 16)).toString();
	}

	/**
	 * Works the other way: turns the decimal number into hex and decodes it two hex digits at a
	 * time into parts that are joined into the result.
	 */
	public String longStringToIp(String longStr) {
		long longIp = Long.parseLong(longStr);

		String hexStr = (new StringBuffer("")).append(Long.toHexString(longIp)).toString();

		if (hexStr.length() != 8)
			hexStr = (new StringBuffer("")).append(hexStr).toString();

		String strIp = "";

		for (int x = 0; x < hexStr.length();) {
			strIp = (new StringBuffer(String.valueOf(strIp))).append(
					Integer.decode((new StringBuffer(unscramble(""))).append(hexStr.substring(x, x + 2)).toString())).append(
					"").toString();
			x += 2;
			if (x == hexStr.length())
				break;
		}

		if (strIp.endsWith(""))
			strIp = strIp.substring(0, strIp.length() - 1);

		return strIp;
	}

	/**
	 * Used to draw the percent label in a colour that contrasts with the highlight box behind it.
	 */
	private Color invertColor(Color c) {
		return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
	}

	/**
	 * Draws into an offscreen image first and copies it to the screen in one call, using only the
	 * area inside the frame insets.
	 */
	public void paint(Graphics screen) {
		Dimension d = getSize();
		Insets in = getInsets();

		d.width -= in.left + in.right;
		d.height -= in.top + in.bottom;

		String str = "";
		if (sending) {
			if (resumeOffset > 0)
				str = (new StringBuffer(String.valueOf(str))).append(unscramble("")).toString();
			else
				str = (new StringBuffer(String.valueOf(str))).append(unscramble("")).toString();
		} else
			str = (new StringBuffer(String.valueOf(str))).append(unscramble("")).append(peerNick).append(unscramble(""))
					.toString();
		str = (new StringBuffer(String.valueOf(str))).append(unscramble("")).append(host).append("").append(port)
				.append(unscramble("")).append(filePath).append(unscramble("")).append(fileSize).toString();
		// The buffer is rebuilt only on the first paint or after the inner size changes.
		if ((offscreen == null) || (d.width != offscreen.getWidth(null)) || (d.height != offscreen.getHeight(null)))
			offscreen = createImage(d.width, d.height);

		Graphics g = offscreen.getGraphics();
		g.setColor(irc.backgroundColor);
		g.fillRect(0, 0, d.width, d.height);
		// The bar is a third of the inner height with a 5-pixel margin; for a 490x70 inner area
		// the outline is 480x23 at y=42, and at half progress the fill is (int)(478*0.5)+1 = 240
		// pixels wide.
		int barHeight = (int) ((float) d.height * 0.33F);
		int pad = 5;
		int barWidth = d.width - (pad << 1);
		g.setColor(irc.foregroundColor);
		g.drawRect(pad, (d.height - pad) - barHeight, barWidth, barHeight);
		barWidth -= 2;
		barHeight -= 2;
		int y = (d.height - pad - barHeight) - 1;
		g.fillRect(pad + 1, y, (int) ((float) barWidth * localProgress) + 1, barHeight + 1);

		String percentStr = "";
		// Acknowledged progress is painted over local progress in the link colour, and the label
		// then shows the acknowledged percentage.
		if (remoteProgress > 0.0F) {

			int remoteWidth = (int) ((float) ((d.width - (pad << 1)) - 2) * remoteProgress);
			g.setColor(irc.linkColor);
			g.fillRect(pad + 1, y, remoteWidth + 1, barHeight + 1);
			percentStr = (new StringBuffer()).append((int) (remoteProgress * 100F)).append(percentStr).toString();
		} else {
			percentStr = (new StringBuffer()).append((int) (localProgress * 100F)).append(percentStr).toString();
		}

		FontMetrics fontMetrics = g.getFontMetrics();
		int stringWidth = fontMetrics.stringWidth(percentStr);
		int stringHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
		int x = d.width / 2 - stringWidth / 2;
		// Centres the label vertically on the bar's inner top edge plus half the leftover height.
		int textY = barHeight / 2 - stringHeight / 2 + ((d.height - pad - barHeight) - 1);

		g.setColor(irc.colorHighlight);
		g.fillRect(x - 1, textY - 1, stringWidth + 2, stringHeight + 2);
		g.setColor(invertColor(g.getColor()));
		g.drawString(percentStr, x, textY + fontMetrics.getAscent());
		g.setColor(irc.getForeground());
		if (statusText == null) {
			g.drawString(str, pad + 1, y - (fontMetrics.getDescent() + pad));
		} else {
			g.drawString(statusText, pad + 1, y - (fontMetrics.getDescent() + pad));
		}
		screen.drawImage(offscreen, in.left, in.top, d.width, d.height, this);
	}

	/**
	 * Asks for a save location only when no file is set yet; cancelling the dialog closes the
	 * window.
	 */
	public void receiveFile() {
		WidgetRegistry reg = WidgetRegistry.getInstance();

		try {

			if (file == null) {
				fileDialog = new FileDialog(this, (new StringBuffer("")).append(peerNick).append(unscramble("")).toString(),
						FileDialog.SAVE);

				fileDialog.setFile(filePath);
				fileDialog.show();
				filePath = (new StringBuffer(String.valueOf(fileDialog.getDirectory()))).append(fileDialog.getFile())
						.toString();
				if (fileDialog.getFile() == null) {
					dispose();
					return;
				}
				file = new File(filePath);
			}

			// An existing non-empty file with no resume offset yet makes this side send its name,
			// port and current length to the peer and return without connecting.
			if (resumeOffset == 0 && file.exists() && file.length() > 0L) {
				String text = (new StringBuffer(unscramble(""))).append(peerNick).append(unscramble("")).append(file.getName())
						.append(" ").append(port).append(" ").append(file.length()).append("").toString();

				irc.sendLine(text);
				reg.register(this);
			} else {
				// Port 0 means this side must listen: it sends its own address and port, then
				// blocks in accept with no timeout.
				if (port == 0) {
					irc.sendLine((new StringBuffer(unscramble(""))).append(peerNick).append(unscramble("")).append(file.getName())
							.append(" ").append(ipToLongString(irc.localAddress.getHostAddress())).append(" ").append(irc.dccPort)
							.append(" ").append(fileSize).append(" ").append(extra).append("").toString());

					port = irc.dccPort;
					serverSocket = new ServerSocket(port);
					serverSocket.setSoTimeout(0);
					irc.dccPort++;
					// The counter wraps from above 5000 back to 1025, the same range sendFile
					// uses.
					if (irc.dccPort > 5000)
						irc.dccPort = 1025;
					socket = serverSocket.accept();
					host = longStringToIp(host);
				} else {
					host = longStringToIp(host);
					repaint();
					try {
						socket = new Socket(host, port);
					} catch (Exception exc) {
						exc.printStackTrace(System.out);
						statusText = (new StringBuffer(unscramble("")))
								.append(exc).append(" ").append(host).toString();
						repaint();
						return;
					}
				}

				// A read that stalls for 9 seconds throws IOException, which leads to the resume
				// report below.
				socket.setSoTimeout(9000);

				reg.register(this);

				raf = new RandomAccessFile(file, unscramble(""));
				// Writing continues at the end of the data already on disk instead of overwriting
				// it.
				if (resumeOffset > 0)
					raf.seek(resumeOffset);
				socketIn = socket.getInputStream();
				socketOut = socket.getOutputStream();

				byte buff[] = new byte[bufferSize];
				int i = 0;
				long received = 0L;
				byte buff2[] = new byte[4];
				long expected = fileSize - resumeOffset;

				try {
					// Only fileSize minus resumeOffset bytes are expected; a -1 read ends the
					// method early through the finally block.
					while (received < expected) {
						i = socketIn.read(buff);
						if (i == -1)
							return;

						raf.write(buff, 0, i);
						received += i;
						// The acknowledgement counts bytes received in this session only, and the
						// sender compares it with its own session total.
						socketOut.write(longToBytes(received));
						// For fileSize 10000, resumeOffset 4000 and 1024 bytes received, this
						// gives 5024/10000 = 0.5024.
						localProgress = (float) (resumeOffset + received) / (float) fileSize;

						repaint();
					}
				} catch (IOException exc1) {
					// report what has arrived so far so the transfer can be resumed
					try {
						raf.close();
					} catch (Exception exc2) {
					}
					// The file length on disk becomes the offset, and a line with that offset goes
					// to the peer only when something was saved.
					resumeOffset = file.length();
					if (resumeOffset > 0) {
						String text1 = (new StringBuffer(unscramble(""))).append(peerNick).append(unscramble("")).append(
								file.getName()).append(" ").append(port).append(" ").append(resumeOffset).append("")
								.toString();

						irc.sendLine(text1);
					}
					// Rethrowing lets the outer handler put the exception text in the status line.
					throw exc1;
				}

				// Reached only when every expected byte arrived.
				getToolkit().beep();
				reg.unregister(this);
				dispose();
			}
		} catch (Exception exc) {
			statusText = (new StringBuffer(unscramble(""))).append(exc).toString();
			repaint();
		} finally {
			// Runs on every exit path; close failures, including on fields that were never set,
			// are ignored.
			try {
				socket.close();
			} catch (Exception exc1) {
			}
			try {
				raf.close();
			} catch (Exception exc1) {
			}
			try {
				socketOut.close();
			} catch (Exception exc1) {
			}
			try {
				socketIn.close();
			} catch (Exception exc1) {
			}
		}
	}

	/**
	 * Entry point of the worker thread started by start(); a nonzero resumeOffset selects resume
	 * mode for sending.
	 */
	public void run() {
		System.out.println(unscramble(""));
		statusText = null;
		if (sending)
			if (resumeOffset > 0)
				sendFile(true);
			else
				sendFile(false);
		else
			receiveFile();
	}

	/**
	 * A new send asks the user for a file, opens a listening socket and sends an offer; a resume
	 * reuses file, port and commandPrefix from the earlier run.
	 */
	public synchronized void sendFile(boolean resume) {
		try {
			if (!resume) {
				fileDialog = new FileDialog(this, "");

				fileDialog.show();

				setSize(500, 100);
				show();
				filePath = (new StringBuffer(String.valueOf(fileDialog.getDirectory()))).append(fileDialog.getFile())
						.toString();
				if (fileDialog.getFile() == null) {
					dispose();
					return;
				}
				file = new File(filePath);

				// The command prefix comes from whichever transfer type is selected in the
				// options.
				int selectedDCCtype = irc.options.dccTab.typeChoice.selected;
				String dccType = irc.options.dccTab.typeChoice.items[selectedDCCtype];
				commandPrefix = irc.options.dccTab.typeChoice.commandFor(dccType);
				host = irc.localAddress.getHostAddress();
				repaint();
			}
		
			fileSize = file.length();
			raf = new RandomAccessFile(file, "");
			if (resume)
				raf.seek(resumeOffset);
			if (!resume) {
				int attempts = 0;
				// Tries up to 3000 ports, moving the shared counter one step after each bind
				// failure and wrapping above 5000 to 1025.
				while (true) {
					if (attempts >= 3000) // number of retries
						break;
					
					try {
						if (irc.dccPort > 5000) // if over 5000 goto 1025
							irc.dccPort = 1025;
						
						serverSocket = new ServerSocket(irc.dccPort, 50, irc.localAddress);
						serverSocket.setSoTimeout(5000000);
						port = irc.dccPort;
						WidgetRegistry.getInstance().register(this);
						statusText = null;
					} catch (Exception exc1) {
						attempts++;
						statusText = (new StringBuffer(unscramble("")))
								.append(exc1).append(" ").append(host).toString();
						irc.dccPort++;
						port = irc.dccPort;
						continue;
					}
					break;
				}
				
				// The loop only stops when no space is left, so the name sent has none and cannot
				// shift the space-separated fields of the offer line.
				filePath = fileDialog.getFile();
				int space;
				while ((space = filePath.indexOf(" ")) != -1)
					filePath = (new StringBuffer(String.valueOf(filePath.substring(0, space)))).append("")
							.append(filePath.substring(space + 1)).toString();
				irc.sendLine((new StringBuffer(unscramble(""))).append(commandPrefix).append(unscramble(""))
						.append(filePath).append(" ").append(ipToLongString(host)).append(" ").append(irc.dccPort)
						.append(" ").append(fileSize).append("").toString());
			} else {
				// Listens again on the same port and tells the peer the port and the offset to
				// resume from.
				try {
					serverSocket = new ServerSocket(port, 50, irc.localAddress);
					statusText = null;
					String text = (new StringBuffer(unscramble("")))
							.append(commandPrefix).append(unscramble("")).append(filePath).append(" ").append(port)
							.append(" ").append(resumeOffset).append("").toString();
					
					irc.sendLine(text);
				} catch (Exception exc) {
					statusText = (new StringBuffer(unscramble(""))).append(exc).append(" ").append(host).toString();
				}
			}

			repaint();
			// Blocks until the peer connects; after that, a read that waits 10 seconds throws.
			socket = serverSocket.accept();
			socket.setSoTimeout(10000);
			socketOut = socket.getOutputStream();
			socketIn = socket.getInputStream();
			byte buff[] = new byte[bufferSize];
			int i = 0;
			int amountReadCount = 0; // chunks sent since the last acknowledgement check
			long totalRead = 0L;
			byte buff2[] = new byte[4];
			long expected = fileSize;
			if (resume)
				expected -= resumeOffset;

			// expected leaves out the resumed prefix, matching the receiver's own count.
			while (totalRead < expected) {
				i = raf.read(buff);

				socketOut.write(buff, 0, i);
				socketOut.flush();
				totalRead += i;
				amountReadCount++;
				// After every 40 chunks (40960 bytes), and after the last one, sending pauses
				// until the acknowledgements catch up.
				if (amountReadCount == 40 || totalRead == expected) {
					amountReadCount = 0;
					// wait until the receiver has acknowledged everything sent so far
					while (true) {
						int tempCount = 0;
						// Reads the 4 acknowledgement bytes one at a time so a short read can
						// never leave the buffer half filled; end of stream throws EOFException.
						while (tempCount < 4) {
							int temp = socketIn.read(buff2, tempCount, 1);
							if (temp == -1)
								throw new EOFException();
							tempCount++;
						}
						long acknowledged = bytesToLong(buff2);
						remoteProgress = (float) (resumeOffset + acknowledged) / (float) fileSize;
						// An acknowledgement above what was sent, or a negative one, ends the
						// transfer with a status message.
						if (acknowledged > totalRead || acknowledged < 0L) {
							statusText = unscramble("");
							return;
						}
						// Older acknowledgements are read and dropped until one equals the total
						// sent; because the values are running totals, the receiver's chunk sizes
						// don't matter.
						if (acknowledged == totalRead)
							break;
					}
				}

				localProgress = (float) (resumeOffset + totalRead) / (float) fileSize;
				repaint();
			}
			WidgetRegistry.getInstance().unregister(this);
		} catch (Exception exc2) {
			// On any failure the original offer line is sent again with the current port and file
			// size.
			try {
				irc.sendLine((new StringBuffer(unscramble(""))).append(commandPrefix).append(unscramble(""))
						.append(filePath).append(" ").append(ipToLongString(host)).append(" ").append(irc.dccPort)
						.append(" ").append(fileSize).append("").toString());
			} catch (Exception exc3) {
			}
		} finally {
			try {
				raf.close();
			} catch (Exception exc2) {

			}
			try {
				socketOut.close();
			} catch (Exception exc2) {

			}
			try {
				socketIn.close();
			} catch (Exception exc2) {

			}
			try {
				serverSocket.close();
			} catch (Exception exc2) {

			}
		}
	}

	/**
	 * The daemon flag stops a blocked transfer from keeping the JVM alive, and minimum priority
	 * keeps the UI responsive.
	 */
	public void start() {
		worker = new Thread(this);
		worker.setDaemon(true);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}

	/**
	 * Only the low 32 bits are kept, most significant byte first, so 258 becomes {0,0,1,2} and
	 * bytesToLong undoes it.
	 */
	public byte[] longToBytes(long l) {
		byte buff[] = new byte[4];
		buff[3] = (byte) (int) (l & 255L);
		buff[2] = (byte) (int) ((l & 65280L) >>> 8);
		buff[1] = (byte) (int) ((l & 16711680L) >>> 16);
		buff[0] = (byte) (int) ((l & 0xff000000L) >>> 24);
		return buff;
	}

	/**
	 * Calls paint directly, skipping the default clear, so the offscreen copy replaces the whole
	 * area without flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	/**
	 * XORs each character with one of five fixed values chosen by index modulo 5, so running it
	 * twice gives back the input and an empty input returns an empty string.
	 */
	private static String unscramble(String obf) {
		
		int scrambleScheme = 0;
		char chars[] = obf.toCharArray();
		for (int y = 0, z = chars.length; y < z; y++) {
			
			switch (y%5) {
			case 0:
				scrambleScheme = 93;
				break;
				
			case 1:
				scrambleScheme = 24;
				break;
				
			case 2:
				scrambleScheme = 23;
				break;
				
			case 3:
				scrambleScheme = 7;
				break;
				
			default:
				scrambleScheme = 99;
				break;
				
			}
			
			chars[y] = (char)(chars[y] ^ scrambleScheme);
			
		}
		
		return new String(chars);
		
	}
}
