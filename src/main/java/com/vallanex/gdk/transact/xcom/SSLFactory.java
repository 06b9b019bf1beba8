/*
 * Wraps another SSLSocketFactory so that every socket it creates speaks TLSv1.2 only. Each
 * createSocket variant hands its arguments to the wrapped factory unchanged and then passes the
 * result through enableTls. The cipher-suite queries go straight to the wrapped factory.
 */
package com.vallanex.gdk.transact.xcom;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that hands every call on to the factory it is made from and turns on TLSv1.2 on
 * each socket, whose default protocols may leave it off.
 */
public class SSLFactory extends SSLSocketFactory {

    /**
     * setEnabledProtocols replaces the socket's whole enabled list, so this one entry becomes the
     * only protocol the socket can negotiate.
     */
    private static final String[] PROTOCOLS = {"TLSv1.2"};
    private final SSLSocketFactory factory;

    public SSLFactory(SSLSocketFactory factory) {
        this.factory = factory;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This variant layers TLS over a socket that is already connected, and the new socket gets
        // the same protocol setting.
        return enableTls(factory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(factory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(factory.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls(Socket socket) {
        // A factory may return a plain Socket, which is passed back unchanged.
        // SSLSocket.setEnabledProtocols throws IllegalArgumentException if the platform does not
        // support TLSv1.2.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(PROTOCOLS);
        }
        return socket;
    }
}
