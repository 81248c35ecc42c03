// Stand-in for the app's API server (contract: shared/API.md), catalog in catalog.json beside it.
// Usage: node stubs/api/server.js [port]   (127.0.0.1 only, default 8080, prints "listening <port>")
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), zlib = require('zlib');

const cat = JSON.parse(fs.readFileSync(path.join(__dirname, 'catalog.json'), 'utf8'));
const settings = {
  Dmswitch: process.env.DM_SWITCH ?? cat.settings.Dmswitch,
  Commentswitch: process.env.COMMENT_SWITCH ?? cat.settings.Commentswitch,
};
const videos = cat.videos, comments = cat.comments, danmaku = cat.danmaku, cuigeng = [];
let nextId = 1 + Math.max(0, ...comments.flatMap(c => [c.id, ...c.sublist.map(s => s.id)]));
let base = '';
const abs = p => base + p;
const findVod = id => videos.find(v => v.id === id);
const episodes = v => v.sources.flatMap(s => s.eps.map(e => e[1]));
const mediaPaths = new Set(videos.flatMap(episodes));

// 180 s of silent MPEG-1 Layer III: 128 kbps, 44.1 kHz, stereo, no padding, no CRC
// -> 144 * 128000 / 44100 = 417 bytes and 1152 samples per frame.
const FRAME = 417, FRAMES = Math.ceil(180 * 44100 / 1152);
const mp3 = Buffer.alloc(FRAME * FRAMES);
for (let i = 0; i < FRAMES; i++) mp3.writeUInt32BE(0xFFFB9000, i * FRAME);

// 64x64 solid RGB PNG.
function crc32(buf) {
  let c = ~0;
  for (const b of buf) { c ^= b; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1)); }
  return ~c >>> 0;
}
function chunk(type, data) {
  const head = Buffer.alloc(4), crc = Buffer.alloc(4), body = Buffer.concat([Buffer.from(type), data]);
  head.writeUInt32BE(data.length);
  crc.writeUInt32BE(crc32(body));
  return Buffer.concat([head, body, crc]);
}
const SIDE = 64, ihdr = Buffer.alloc(13);
ihdr.writeUInt32BE(SIDE, 0); ihdr.writeUInt32BE(SIDE, 4); ihdr.set([8, 2, 0, 0, 0], 8);
const row = Buffer.alloc(1 + SIDE * 3);
for (let x = 0; x < SIDE; x++) row.set([0xfb, 0x72, 0x99], 1 + x * 3);
const png = Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]), chunk('IHDR', ihdr),
  chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(SIDE).fill(row)))), chunk('IEND', Buffer.alloc(0))]);

const now = () => {
  const d = new Date(), p = n => String(n).padStart(2, '0');
  return `${d.getFullYear()}-${p(d.getMonth() + 1)}-${p(d.getDate())} ${p(d.getHours())}:${p(d.getMinutes())}:${p(d.getSeconds())}`;
};
const userInfo = o => ({ icon: abs(o.icon || '/pic.png'), name: o.name });
const nameOf = user => (user ? '用户' + user : '游客');
const reply = s => ({ id: s.id, text: s.text, addtime: s.addtime, user_info: userInfo(s) });
const decode = s => { try { return decodeURIComponent(s); } catch (e) { return s; } };

// Each type answers [json object] or a plain text string.
const api = {
  getCommentOrDmSwitch: () => settings,
  getVodinfo(q) {
    const v = findVod(q.get('id'));
    const rand_vod = videos.filter(o => o !== v && o.sources.length)
      .map(o => ({ vod_name: o.name, vod_pic: abs(o.pic), vod_remarks: o.remarks, vod_id: o.id }));
    if (!v) return { vod_player: { list: [] }, rand_vod, dm_list: [] };
    return {
      vod_pic: abs(v.pic), vod_actor: v.actor, vod_remarks: v.remarks, vod_lang: v.lang, vod_class: v.class, vod_blurb: v.blurb,
      vod_player: { list: v.sources.map(s => ({ ps: s.ps, url: s.eps.map(e => e[0] + '$' + abs(e[1])).join('#') })) },
      rand_vod,
      dm_list: danmaku.filter(d => d.vod_id === v.id).map(({ vod_id, user, ...d }) => d),
    };
  },
  jx(q, raw) {
    // vodurl runs up to "&vodid=", so one sent unencoded is read whole as well.
    const m = /(?:^|&)vodurl=(.*?)(?:&vodid=([^&]*)|$)/.exec(raw), v = m && findVod(decode(m[2] || ''));
    const url = m ? decode(m[1]) : '';
    return { url: v && url.startsWith(base + '/') && episodes(v).includes(url.slice(base.length)) ? url : 'null' };
  },
  getComment(q) {
    const page = Math.max(1, parseInt(q.get('page'), 10) || 1);
    const all = comments.filter(c => c.vod_id === q.get('vod_id')).sort((a, b) => b.id - a.id);
    const list = all.slice((page - 1) * 10, page * 10).map(c => ({ ...reply(c), sublist: c.sublist.map(reply) }));
    return { list, counts: all.length };
  },
  sendComment(q) {
    const text = (q.get('text') || '').trim(), vod = q.get('vod_id');
    if (!text) return '评论失败：内容不能为空';
    if (!findVod(vod)) return '评论失败：视频不存在';
    comments.push({ id: nextId++, vod_id: vod, name: nameOf(q.get('user')), text, addtime: now(), sublist: [] });
    return '评论成功';
  },
  sendSubComment(q) {
    const text = (q.get('text') || '').trim(), c = comments.find(c => String(c.id) === q.get('gid'));
    if (!text) return '回复失败：内容不能为空';
    if (!c) return '回复失败：评论不存在';
    c.sublist.push({ id: nextId++, name: nameOf(q.get('user')), text, addtime: now() });
    return '回复成功';
  },
  sendDm(q) {
    const text = (q.get('text') || '').trim(), vod = q.get('vodId'), color = q.get('color') || '';
    if (!text) return '发送失败：弹幕内容不能为空';
    if (!findVod(vod)) return '发送失败：视频不存在';
    danmaku.push({
      vod_id: vod, user: q.get('user'), dm_text: text, dm_size: parseInt(q.get('size'), 10) || 18,
      dm_color: /^#([0-9a-f]{6}|[0-9a-f]{8})$/i.test(color) ? color : '#ffffff',
      position: ['auto', 'top', 'center', 'bottom'].includes(q.get('position')) ? q.get('position') : 'auto',
      dm_time: Math.max(0, parseInt(q.get('time'), 10) || 0),
    });
    return '发送成功';
  },
  postCg(q) {
    const name = (q.get('vod_name') || '').trim();
    if (!name) return '催更失败：缺少视频名';
    cuigeng.push({ vod_name: name, time: now() });
    return `催更成功，《${name}》已被催更${cuigeng.filter(c => c.vod_name === name).length}次`;
  },
};

function send(req, res, code, type, body, headers = {}) {
  res.writeHead(code, { 'Content-Type': type, 'Content-Length': body.length, ...headers });
  res.end(req.method === 'HEAD' ? undefined : body);
}

function media(req, res) {
  const h = { 'Accept-Ranges': 'bytes' }, len = mp3.length;
  const m = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  if (!m || (!m[1] && !m[2])) return send(req, res, 200, 'audio/mpeg', mp3, h);
  let start = m[1] ? +m[1] : len - +m[2], end = m[1] && m[2] ? Math.min(+m[2], len - 1) : len - 1;
  start = Math.max(0, start);
  if (start >= len || start > end) return send(req, res, 416, 'text/plain', Buffer.alloc(0), { ...h, 'Content-Range': `bytes */${len}` });
  send(req, res, 206, 'audio/mpeg', mp3.subarray(start, end + 1), { ...h, 'Content-Range': `bytes ${start}-${end}/${len}` });
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    const [pathname, raw = ''] = req.url.split(/\?(.*)/s);
    if (pathname === '/pic.png') return send(req, res, 200, 'image/png', png);
    if (mediaPaths.has(pathname)) return media(req, res);
    const q = new URLSearchParams(raw), handler = pathname === '/api.php' && Object.hasOwn(api, q.get('type')) && api[q.get('type')];
    if (!handler) return send(req, res, 404, 'text/plain; charset=utf-8', Buffer.from('not found'));
    for (const [k, v] of new URLSearchParams(Buffer.concat(chunks).toString('utf8'))) q.set(k, v);
    const out = handler(q, raw);
    if (typeof out === 'string') send(req, res, 200, 'text/plain; charset=utf-8', Buffer.from(out));
    else send(req, res, 200, 'application/json; charset=utf-8', Buffer.from(JSON.stringify(out)));
  });
});
server.listen(+(process.argv[2] ?? 8080), '127.0.0.1', () => {
  const port = server.address().port;
  base = `http://127.0.0.1:${port}`;
  console.log(`listening ${port}`);
});
