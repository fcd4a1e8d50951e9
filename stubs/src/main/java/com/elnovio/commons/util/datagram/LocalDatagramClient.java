// Stand-in for the platform's local message listener: receives UDP datagrams (UTF-8 text) on the given
// port of 127.0.0.1 in a daemon thread and hands each one to receiveMessage.
package com.elnovio.commons.util.datagram;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LocalDatagramClient {
    private static final Logger LOG = Logger.getLogger(LocalDatagramClient.class.getName());

    private final int _port;
    private volatile DatagramSocket _socket;
    private Thread _thread;

    public LocalDatagramClient(int port) {
        _port = port;
    }

    /** Called on the listener thread for every message received. */
    public abstract void receiveMessage(String msg);

    /** Binds 127.0.0.1:port and starts listening; a port already in use is logged and nothing listens. */
    public synchronized void start() {
        if (_socket != null) {
            return;
        }
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port));
        } catch (SocketException e) {
            LOG.log(Level.WARNING, "Cannot listen on 127.0.0.1:" + _port + ": " + e.getMessage());
            return;
        }
        _socket = socket;
        _thread = new Thread(() -> listen(socket), "LocalDatagramClient:" + _port);
        _thread.setDaemon(true);
        _thread.start();
    }

    private void listen(DatagramSocket socket) {
        byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            String msg = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            try {
                receiveMessage(msg);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Message handler failed", e);
            }
        }
    }

    /** Stops listening and frees the port. */
    public synchronized void stop() {
        DatagramSocket socket = _socket;
        _socket = null;
        if (socket != null) {
            socket.close();
        }
        if (_thread != null) {
            try {
                _thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            _thread = null;
        }
    }
}
