#!/usr/bin/env python3
"""STAND-IN SERVER: a local replacement for every server the app calls, for tests and local runs only.

It is not the real backend, gateway, portal or NDT server. It answers from the seed files in
stubs/data/ ({BASE} = http://127.0.0.1:PORT) and from what it has received; nothing is canned per
request. Usage: python3 stubs/server.py [PORT]   (or env STUB_PORT; default 18089), on 127.0.0.1.

  /WISE/RESTservices/...   backend REST GETs (initialData, hotspots, hotspotFingerPrints, ANDSF) and JSON POSTs
  /gateway/iSub            data-usage gateway (answers in response headers)
  /NDT/noop.html, /check/<portal>   internet check: body 1 while open, 302 to the closed portal's page
  /portal/<id>/...         captive portal pages (start, welcome, terms, privacy), served on portals.json's host,
                           and their login (GET or POST /portal/<id>/login)
  /clickthrough/data.json  click-through data
  /ndt, /ndt/ping, /ndt/DownloadTest, /ndt/UploadTest   NDT speed test
  /_stub/health, /_stub/received, /_stub/reset, /_stub/portal, /_stub/release   test control
"""
import datetime
import json
import math
import os
import random
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('STUB_PORT', '18089'))
BASE = 'http://127.0.0.1:%d' % PORT
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
REST = '/WISE/RESTservices/'
DOWNLOAD_BLOCK = bytes(range(256)) * 1024  # 256 KiB of the pattern 0..255 per DownloadTest response


def seed(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.loads(f.read().replace('{BASE}', BASE))


PORTALS = seed('portals.json')
PORTAL_BASE = 'http://%s:%d' % (PORTALS['host'], PORT)
LOCK = threading.Lock()
S = {}


def reset():
    with LOCK:
        S.clear()
        S.update(received=[], posts={}, active=None, opened=set(), toks={}, uploads={}, releases=[])


def num(v, cast=float, default=0):
    try:
        x = cast(float(str(v).replace(',', '')))
        return x if not (isinstance(x, float) and not math.isfinite(x)) else default
    except (TypeError, ValueError, OverflowError):
        return default


# ---------------------------------------------------------------- backend REST
def posted(kind):
    with LOCK:
        return list(S['posts'].get(kind, []))


def initial_data(q):
    d = seed('initial_data.json')
    releases = d.pop('releases') + S['releases']
    d.pop('_comment', None)
    # The app compares these with its own versionCode; a version that no release names is current.
    latest = max([r['code'] for r in releases] or [0])
    critical = max([r['code'] for r in releases if r.get('critical')] or [0])
    for sec in d['initialData']:
        for row in sec.get('paramListTable', []):
            row.update(latestAppVersionCode=latest, latestCriticalAppVersionCode=critical)
    return 200, d


def community(lac):
    """TABLE_AP rows for a LAC: the seed rows, then the wiseData reports received (latest report wins)."""
    rows = {r['MAC_Address']: r for r in seed('hotspots.json')['TABLE_AP'] if r['Cell_LAC'] == lac}
    counts = {}
    for w in posted('wiseData'):
        ap = w['WISE']['Table_AP']
        if num(ap.get('Cell_LAC'), int) != lac:
            continue
        mac = ap['MAC_Address']
        counts[mac] = counts.get(mac, 0) + 1
        rows[mac] = {'MAC_Address': mac, 'SSID': ap['SSID'], 'Encryption_Type': ap.get('Encryption_Type', 'Open'),
                     'password': '', 'Latitude': num(ap.get('Latitude')), 'Longitude': num(ap.get('Longitude')),
                     'WISE_Rating': num(ap.get('WISE_Rating'), int), 'Cell_LAC': lac,
                     'Match_Count': counts[mac], 'wifi_level': min(3, max(1, num(ap.get('wifi_level'), int, 3)))}
    return list(rows.values())


def fingerprints(lac):
    macs = {r['MAC_Address'] for r in community(lac)}
    rows = [r for r in seed('hotspots.json')['TABLE_AP_FP'] if r['MAC_Address'] in macs]
    for w in posted('wiseData'):
        for fp in w['WISE'].get('Table_AP_FP') or []:
            if fp.get('MAC_Address') in macs:
                rows.append({'MAC_Address': fp['MAC_Address'], 'RSSI': num(fp.get('RSSI'), int),
                             'PrimaryCellid': num(fp.get('PrimaryCellid'), int),
                             'NeighborCellid_or_PSC': num(fp.get('NeighborCellid_or_PSC'), int)})
    return rows


def rest_get(path, q):
    if path == 'content/list/initialData':
        return initial_data(q)
    lac = num(q.get('cellLac'), int, None)
    if lac is None:
        return 400, {'errorMessage': 'cellLac is required'}
    if path == 'accessPoint/list/hotspots':
        return 200, {'TABLE_AP': community(lac)}
    if path == 'accessPoint/list/hotspotFingerPrints':
        return 200, {'TABLE_AP_FP': fingerprints(lac)}
    andsf = seed('andsf.json').get(str(lac))
    if path == 'andsf/list/baseDetails':
        return 200, {'hotSpots': [{'macAddress': h['macAddress'], 'ssid': h['ssid']} for h in andsf or []]}
    if path == 'andsf/list/fullDetails':
        return (200, {'hotSpots': andsf}) if andsf else (200, {'errorMessage': 'No ANDSF hotspots for cellLac %d' % lac})
    return 404, {'errorMessage': 'unknown service ' + path}


def has(obj, *keys):
    for k in keys:
        if not isinstance(obj, dict) or k not in obj:
            return False
        obj = obj[k]
    return True


# kind: (path, check of the parsed body)
POSTS = {
    'wiseData': ('accessPoint/update/wiseData', lambda b: has(b, 'WISE', 'Table_AP', 'MAC_Address')
                 and has(b, 'WISE', 'Table_AP', 'SSID') and num(b['WISE']['Table_AP'].get('Cell_LAC'), int, None) is not None),
    'opportunityList': ('opportunity/update/opportunityList', lambda b: isinstance(
        b.get('opportunity', {}).get('opportunities'), list)),
    'dataUsage': ('historical/update/dataUsage', lambda b: has(b, 'WISE', 'Table_Historical_Data_Usage', 'MSISDN')
                  and num(b['WISE']['Table_Historical_Data_Usage'].get('DataUsage'), float, None) is not None),
    'userEvents': ('userEvents/update/userEvents', lambda b: isinstance(b.get('userEventData', {}).get('userEvents'), list)),
    'clickThroughLoginInfo': ('autoLogin/update/clickThroughLoginInfo', lambda b: isinstance(b.get('hotspots'), list)
                              and all(has(h, 'hotspot', 'ssid') and has(h, 'hotspot', 'macAddress') for h in b['hotspots'])),
    'appSharing': ('historical/update/appSharing', lambda b: True),
    'RF_FP': ('RF_FP', lambda b: has(b, 'WISE', 'Table_RF_FP')),
}


def rest_post(path, body):
    for kind, (p, check) in POSTS.items():
        if p == path:
            try:
                b = json.loads(body.decode('utf-8'))
                ok = isinstance(b, dict) and check(b)
            except (ValueError, AttributeError, TypeError):
                ok = False
            if not ok:
                return 400, {'errorMessage': 'malformed %s body' % kind}
            with LOCK:
                S['posts'].setdefault(kind, []).append(b)
                n = len(S['posts'][kind])
            return 200, {'status': 'stored', 'kind': kind, 'count': n}
    return 404, {'errorMessage': 'unknown service ' + path}


# ---------------------------------------------------------------- data-usage gateway
def gateway(body):
    form = dict(p.split('=', 1) for p in body.decode('utf-8', 'replace').split('&') if '=' in p)
    if form.get('requestName') != 'iGetUnbilledUsage' or 'customerTelephoneNumber' not in form:
        return 400, []
    msisdn = form['customerTelephoneNumber']
    plans = seed('plans.json')
    plan = plans['msisdns'].get(msisdn, plans['default'])
    today, day = datetime.date.today(), min(28, plan['cycleStartDay'])
    start = today.replace(day=day) if today.day >= day else \
        (today.replace(day=1) - datetime.timedelta(days=1)).replace(day=day)
    nxt = (start.replace(day=28) + datetime.timedelta(days=4)).replace(day=day)
    used = 0.0
    for b in posted('dataUsage'):  # cellular ("Not_Wifi") use of this MSISDN in the current cycle
        u = b['WISE']['Table_Historical_Data_Usage']
        if str(u.get('MSISDN')) == msisdn and u.get('MAC_Address') == 'Not_Wifi' and \
                str(u.get('StartDateTime', ''))[:10] >= start.isoformat():
            used += num(u.get('DataUsage'))
    return 200, [('Subscriber-Info-First-Day-Of-Next-Cycle-Date', nxt.isoformat()),
                 ('Subscriber-Data-1.0-GPRS-Used-Units', '%.2f' % used),
                 ('Subscriber-Data-1.0-GPRS-Allotted-Units', '%.2f' % plan['allottedMB'])]


# ---------------------------------------------------------------- captive portals
def issue_tok(pid, tok=None):
    with LOCK:
        toks = S['toks'].setdefault(pid, set())
        if tok not in toks:
            tok = '%016x' % random.getrandbits(64)
            toks.add(tok)
        return tok


def landing(pid, tok, refresh=True):
    p, pb = PORTALS['portals'][pid], '%s/portal/%s/' % (PORTAL_BASE, pid)
    meta = '<meta http-equiv="refresh" content="60; url=%swelcome">' % pb if refresh else ''
    return ('<html><head><title>%s</title>%s</head><body>\n<h1>Welcome to %s</h1>\n'
            '<p>Please accept the <a href="terms">Terms of Use</a> and the <a href="privacy">Privacy Policy</a> to login.</p>\n'
            '<form name="loginForm" id="loginForm" method="post" action="%slogin">\n'
            '<input type="hidden" name="tok" value="%s">\n<input type="hidden" name="redir" value="%s/NDT/noop.html">\n'
            '<input type="checkbox" name="agree" id="agree" value="1"> I accept\n'
            '<input type="submit" name="connectButton" id="connectButton" value="Connect">\n</form></body></html>\n'
            ) % (p['title'], meta, p['title'], pb, tok, BASE)


def internet_check():
    """(status, body, content type, headers) of the internet check on the current network."""
    with LOCK:
        pid = S['active'] if S['active'] not in S['opened'] else None
    if pid is None:
        return 200, '1', 'text/plain', []
    tok = issue_tok(pid)
    loc = '%s/portal/%s/start?tok=%s&redir=%s' % (PORTAL_BASE, pid, tok, quote(BASE + '/NDT/noop.html', safe=''))
    return 302, landing(pid, tok), 'text/html', [('Location', loc)]


def portal(method, pid, page, q, body):
    """/portal/<pid>/start (landing), welcome, terms, privacy; login (GET or POST) is a login attempt."""
    if pid not in PORTALS['portals']:
        return 404, 'text/html', '<html><body>No such portal</body></html>'
    p = PORTALS['portals'][pid]
    if page == 'login':
        form = dict(q)
        form.update({k: v[-1] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        with LOCK:
            good = form.get('tok') in S['toks'].get(pid, set()) and all(form.get(k) == v for k, v in p['fields'].items())
            if good:
                S['toks'][pid].discard(form['tok'])
                S['opened'].add(pid)
        if good:
            return 200, 'text/html', '<html><body><h1>You are connected</h1><p>Enjoy %s.</p></body></html>' % p['title']
        return 403, 'text/html', '<html><body><h1>Login refused</h1><p>Please accept the terms.</p></body></html>'
    if page in ('start', 'welcome'):
        return 200, 'text/html', landing(pid, issue_tok(pid, q.get('tok')), page == 'start')
    if page in ('terms', 'privacy'):
        title = 'Terms of Use' if page == 'terms' else 'Privacy Policy'
        return 200, 'text/html', '<html><head><title>%s</title></head><body><h1>%s</h1><p>%s of %s.</p></body></html>' \
            % (title, title, title, p['title'])
    return 404, 'text/html', '<html><body>Not found</body></html>'


# ---------------------------------------------------------------- NDT
def upload_result(cid):
    """(average B/s, peak 1-s bucket, truncated mean of the 1-s buckets) of what was received for cid."""
    with LOCK:
        u = S['uploads'].get(cid)
        if not u or not u['total']:
            return None
        total, dur, buckets = u['total'], max(u['last'] - u['start'], 0.001), dict(u['buckets'])
    secs = sorted(buckets.get(i, 0) for i in range(max(buckets) + 1))
    lo, hi = int(len(secs) * 0.3), int(len(secs) * 0.1)
    kept = secs[lo:len(secs) - hi] or secs
    return total / dur, max(secs), sum(kept) / len(kept)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'StandInStub/1.0'

    def log_message(self, fmt, *args):
        pass

    def reply(self, status, body=b'', ctype='text/plain', headers=()):
        if isinstance(body, (dict, list)):
            body, ctype = json.dumps(body).encode(), 'application/json'
        elif isinstance(body, str):
            body = body.encode()
        try:
            self.send_response(status)
            self.send_header('Content-Type', ctype)
            for k, v in headers:
                self.send_header(k, v)
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)
        except OSError:  # the client went away (the raw NDT upload never reads its answer)
            self.close_connection = True

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def handle_any(self, method):
        u = urlsplit(self.path)
        path = re.sub('/+', '/', u.path)
        q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        if path.startswith('/_stub/'):
            return self.control(path[7:], q)
        entry = {'method': method, 'path': path, 'query': q, 'headers': dict(self.headers.items()), 'body': ''}
        with LOCK:
            S['received'].append(entry)
        if method == 'POST' and path == '/ndt/UploadTest':
            entry['body'] = '%d bytes' % self.ndt_upload(q.get('cid', ''))
            return
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n) if n > 0 else b''
        entry['body'] = body.decode('utf-8', 'replace')
        if path.startswith(REST):
            sub = path[len(REST):].strip('/')
            return self.reply(*(rest_get(sub, q) if method == 'GET' else rest_post(sub, body)))
        if path == '/gateway/iSub' and method == 'POST':
            status, headers = gateway(body)
            return self.reply(status, '', headers=headers)
        if path == '/NDT/noop.html' or path.startswith('/check/'):
            return self.reply(*internet_check())
        if path == '/clickthrough/data.json':
            d = seed('clickthrough.json')
            d.pop('_comment', None)
            return self.reply(200, d)
        m = re.match(r'^/portal/([^/]+)/?([^/]*)$', path)
        if m:
            status, ctype, page = portal(method, m.group(1), m.group(2) or 'start', q, body)
            return self.reply(status, page, ctype)
        if path == '/ndt':
            return self.reply(200, 'stand-in-ndt-%s-%d' % (self.server.server_address[0], PORT))
        if path == '/ndt/ping':
            time.sleep(0.003)  # a 0 ms sample would be discarded by the client
            return self.reply(200, '1')
        if path == '/ndt/DownloadTest':
            time.sleep(0.002)  # paced like a real link: unpaced loopback can pass 2 GiB, the client's int byte count, in a 2-s test
            return self.reply(200, DOWNLOAD_BLOCK, 'application/octet-stream')
        if path == '/ndt/UploadTest' and 'startcid' in q:
            sid = '%032X' % random.getrandbits(128)
            return self.reply(200, 'ok', headers=[('set-cookie', 'JSESSIONID=%s; Path=/' % sid),
                                                  ('set-cookie', 'stack=stub1'),
                                                  ('speedteststarttime', str(int(time.time() * 1000)))])
        if path == '/ndt/UploadTest' and 'cid' in q:
            r = upload_result(q['cid'])
            if r is None:
                return self.reply(404, 'no upload received for this cid')
            return self.reply(200, '%.2f' % r[0], headers=[('peakuploadbps', str(int(r[1]))),
                                                           ('caluploadbps', '%.2f' % r[2])])
        self.reply(404, {'errorMessage': 'no such path ' + path})

    def ndt_upload(self, cid):
        """Reads the raw upload body up to Content-Length (the client may close early), sampling bytes per second."""
        n, got, now = int(self.headers.get('Content-Length') or 0), 0, time.time()
        with LOCK:
            u = S['uploads'].setdefault(cid, {'start': now, 'last': now, 'total': 0, 'buckets': {}})
        while got < n:
            try:
                chunk = self.rfile.read1(min(65536, n - got))
            except OSError:
                break
            if not chunk:
                break
            got, t = got + len(chunk), time.time()
            with LOCK:
                b = int(t - u['start'])
                u['buckets'][b] = u['buckets'].get(b, 0) + len(chunk)
                u['total'] += len(chunk)
                u['last'] = t
        if got < n:
            self.close_connection = True
        else:
            self.reply(200, 'ok')
        return got

    def control(self, cmd, q):
        if cmd == 'health':
            return self.reply(200, {'status': 'ok', 'port': PORT})
        if cmd == 'received':
            with LOCK:
                return self.reply(200, list(S['received']))
        if cmd == 'reset':
            reset()
            return self.reply(200, {'status': 'reset'})
        if cmd == 'portal':
            pid, state = q.get('id', 'none'), q.get('state', 'closed')
            if pid != 'none' and pid not in PORTALS['portals'] or state not in ('open', 'closed'):
                return self.reply(404, {'errorMessage': 'unknown portal or state'})
            with LOCK:
                S['active'] = None if pid == 'none' else pid
                (S['opened'].add if state == 'open' else S['opened'].discard)(pid)
            return self.reply(200, {'active': S['active'], 'state': state})
        if cmd == 'release':
            with LOCK:
                S['releases'].append({'code': num(q.get('code'), int), 'critical': q.get('critical') in ('1', 'true')})
            return self.reply(200, {'releases': S['releases']})
        self.reply(404, {'errorMessage': 'unknown control ' + cmd})


if __name__ == '__main__':
    reset()
    srv = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    srv.daemon_threads = True
    print('stand-in server on %s' % BASE, file=sys.stderr, flush=True)
    srv.serve_forever()
