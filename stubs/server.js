// Database stand-in for the app's tests and tries (not the real service): a local Firebase realtime
// database, npm firebase-server, on the port of the app's database setting (firebase_url in
// src/main/res/values/strings.xml), announcing that host:port, with the sample stations of cngobj.json
// under /cngobj. It also answers REST reads and writes (GET/PUT <path>.json), which the tests use to
// reset or change the data. Data lives in memory.
//
// firebase-server never drops the callback that a client's listen registers, not on the client's unlisten
// nor when the socket closes, so the client's cache would stay fresh after a single read; this drops it.
'use strict';
const fs = require('fs');
const path = require('path');
const firebase = require('firebase');
const FirebaseServer = require('firebase-server');

const strings = fs.readFileSync(path.join(__dirname, '../src/main/res/values/strings.xml'), 'utf8');
const url = new URL(/name="firebase_url"[^>]*>([^<]+)</.exec(strings)[1]);
const stations = JSON.parse(fs.readFileSync(path.join(__dirname, 'cngobj.json'), 'utf8'));

// While a listen is handled, the value callbacks it registers are recorded here.
let registered = null;
const on = firebase.database.Reference.prototype.on;
firebase.database.Reference.prototype.on = function (type, callback, ...rest) {
    if (registered) registered.push({ ref: this, type, callback });
    return on.call(this, type, callback, ...rest);
};

function request(raw) {
    try {
        const message = JSON.parse(raw.toString());
        return message.t === 'd' && message.d.b ? message.d : null;
    } catch (e) {
        return null; // a frame count, or a part of a longer message
    }
}

class StandIn extends FirebaseServer {
    handleConnection(ws) {
        const listens = new Map(); // path and query -> callbacks
        const key = (body) => String(body.p).replace(/^\/?/, '/') + ' ' + JSON.stringify(body.q || {});
        const drop = (callbacks) => callbacks.forEach((c) => c.ref.off(c.type, c.callback));
        ws.on('message', (raw) => {
            const d = request(raw);
            if (d && (d.a === 'l' || d.a === 'q')) registered = [];
            if (d && d.a === 'n' && listens.has(key(d.b))) {
                drop(listens.get(key(d.b)));
                listens.delete(key(d.b));
            }
        });
        super.handleConnection(ws);
        ws.on('message', (raw) => {
            const d = request(raw);
            if (d && registered) {
                listens.set(key(d.b), (listens.get(key(d.b)) || []).concat(registered));
                registered = null;
            }
        });
        ws.on('close', () => {
            listens.forEach(drop);
            listens.clear();
        });
    }
}

const server = new StandIn({ port: Number(url.port), rest: true }, url.host, { cngobj: stations });
console.log(`Database stand-in on ${url.host}, /cngobj holds ${Object.keys(stations).length} stations`);
process.on('SIGINT', () => server.close(() => process.exit()));
process.on('SIGTERM', () => server.close(() => process.exit()));
