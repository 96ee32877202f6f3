#!/usr/bin/env python3
"""Stand-in for the serial, parallel or USB cable to a printer: serves a pseudo-terminal linked
under a name the port code accepts (for example /dev/ttyS8, /dev/parport8 or /dev/usb/lp0) and
relays its bytes to and from the printer stand-in's serial stream port (stubs/PrinterStandIn.java),
which answers ESC ACK SOH with its status and takes everything else as print data.

    python3 stubs/pty_bridge.py /dev/ttyS8 9102

The bridge keeps the terminal's other end open, so programs may open and close the link
while it runs. The link is removed when the bridge ends."""
import os
import pty
import select
import signal
import socket
import sys
import tty

link, port = sys.argv[1], int(sys.argv[2])
signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
master, slave = pty.openpty()
tty.setraw(slave)
printer = socket.create_connection(("127.0.0.1", port))
os.makedirs(os.path.dirname(link), exist_ok=True)
if os.path.islink(link):
    os.remove(link)
os.symlink(os.ttyname(slave), link)
print("%s -> %s, relayed to 127.0.0.1:%d" % (link, os.ttyname(slave), port), flush=True)
try:
    while True:
        ready, _, _ = select.select([master, printer], [], [])
        if master in ready:
            printer.sendall(os.read(master, 4096))
        if printer in ready:
            data = printer.recv(4096)
            if not data:
                break
            os.write(master, data)
except KeyboardInterrupt:
    pass
finally:
    os.remove(link)
