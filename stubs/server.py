#!/usr/bin/env python3
"""Local stand-in for every outside server the app talks to.

It serves, on one port and from the small catalog in catalog.json, what the real hosts would:
  /app_config.json                    the app config (AppConfigDto); every URL in it points back here
  /film2media/wp-json/wp/v2/...       the FILM2MEDIA WordPress REST API (posts, series, categories)
  /film2media/...                     the FILM2MEDIA HTML pages (home, ?s= search, ?p=id, detail, person)
  /ccloud/api/..., /ccloud-mirror/api/...   the CCLOUD JSON API (primary host and one helper host)
  /delfan/data/*.php, /delfan/cdn/... the DELFAN API (see DELFAN_API.md)
  /files/...                          posters, backdrops, person photos, videos (Range) and the update APK
Every answer is computed from the request and the catalog. Python 3 standard library only.
Run: python3 stubs/server.py --port 8765 [--host 127.0.0.1] [--force-update]
"""
import argparse, hashlib, html, json, os, re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
CAT = json.load(open(os.path.join(HERE, 'catalog.json'), encoding='utf-8'))
SET = CAT['settings']
ITEMS = CAT['items']
BYID = {i['id']: i for i in ITEMS}
GENRES = {g['key']: g for g in CAT['genres']}
COUNTRIES = {c['key']: c for c in CAT['countries']}
PERSONS = CAT['persons']
DELFAN_OFFSET = 36000            # DELFAN video ids are catalog id + 36000 (poster CDN range 36001-37000)
FEATURED_CCLOUD_GENRE = 27       # the CCLOUD home row the app reads as "featured"
BEST_FILMS_WP = 10               # the FILM2MEDIA WordPress category of the best films (movies rated 8+)
ARGS = argparse.Namespace(force_update=False)
esc = html.escape


def read_file(name):
    with open(os.path.join(FILES, name), 'rb') as f:
        return f.read()


# ---------------------------------------------------------------- catalog helpers
def is_series(it): return it['type'] == 'series'
def kind_fa(it): return 'سریال' if is_series(it) else 'فیلم'
def slug(it): return re.sub(r'[^a-z0-9]+', '-', it['en'].lower()).strip('-') + '-' + str(it['year'])
def dotted(it): return re.sub(r'[^A-Za-z0-9]+', '.', it['en']).strip('.')
def wp_title(it): return f"دانلود {kind_fa(it)} {it['en']} {it['year']}"
def cc_title(it): return f"{it['en']} ({it['year']})"
def link(b, it): return f"{b}/film2media/{'series' if is_series(it) else 'movie'}/{it['id']}/{slug(it)}/"
def poster(b, it, thumb=False): return f"{b}/files/poster/{it['id']}{'-300x450' if thumb else ''}.jpg"
def backdrop(b, it): return f"{b}/files/backdrop/{it['id']}.jpg"
def person_url(b, p): return f"{b}/film2media/person/{p}/"
def trailer(b, it): return f"{b}/files/video/{dotted(it)}.{it['year']}.Trailer.mp4"
def langs(it): return [d for d, on in ((False, it['subtitled']), (True, it['dubbed'])) if on]
def lang_fa(dub): return 'دوبله فارسی' if dub else 'زیرنویس فارسی'
def genre_names(it): return [GENRES[g]['name'] for g in it['genres']]
def wp_cats(it): return [GENRES[g]['wp'] for g in it['genres']] + ([BEST_FILMS_WP] if not is_series(it) and it['imdb'] >= 8 else [])
def country_names(it): return [COUNTRIES[c]['name'] for c in it['countries']]


def video_url(b, it, q, dub, s=None, e=None):
    name = f"{dotted(it)}.S{s:02d}E{e:02d}.{q}.WEB-DL" if s else f"{dotted(it)}.{it['year']}.{q}.BluRay"
    name += ('.6CH' if q == '1080p' else '') + ('.Farsi.Dubbed' if dub else '.SoftSub')
    return f"{b}/files/video/{name}{'.mp4' if q == '480p' else '.mkv'}"


def sources(b, it):
    """Every downloadable file of an item: dicts with season/episode (series), quality, size, dub, url."""
    out = []
    for dub in langs(it):
        if is_series(it):
            for s, count in enumerate(it['seasons'], 1):
                for e in range(1, count + 1):
                    out += [dict(season=s, episode=e, quality=q, size=size, dub=dub, url=video_url(b, it, q, dub, s, e))
                            for q, size in it['qualities']]
        else:
            out += [dict(quality=q, size=size, dub=dub, url=video_url(b, it, q, dub)) for q, size in it['qualities']]
    return out


def words(text): return re.sub(r'[^\w]+', ' ', str(text).lower()).split()


def matches(it, q):
    hay = ' '.join(words(f"{it['en']} {it['year']} {it['fa']} {slug(it)}"))
    return all(w in hay for w in words(q))


def num(v, default, cast=float):
    try:
        return cast(v)
    except (TypeError, ValueError):
        return default


SORTS = {  # sort name -> (key, descending)
    'date': ('date', True), 'newest': ('date', True), 'created': ('date', True), 'NewMovie': ('date', True),
    'OldMovie': ('date', False), 'modified': ('updated', True), 'popular': ('views', True), 'views': ('views', True),
    'imdb_rate': ('imdb', True), 'imdb': ('imdb', True), 'rating': ('imdb', True), 'ImdbLager': ('imdb', True),
    'ImdbSmall': ('imdb', False), 'release': ('year', True), 'year': ('year', True), 'YearNew': ('year', True),
    'YearOld': ('year', False), 'title': ('en', False),
}


def select(kind=None, q='', genre=None, country=None, imdb_min=0.0, imdb_below=None, year_min=0, year_max=9999,
           dubbed=False, subtitled=False, suggest=False, sticky=None, sort='date'):
    """Filter and sort the catalog; kind is 'movie', 'series' or None for both, genre/country are keys."""
    out = [it for it in ITEMS if (kind is None or it['type'] == kind) and matches(it, q)
           and (genre is None or genre in it['genres']) and (country is None or country in it['countries'])
           and it['imdb'] >= imdb_min and (imdb_below is None or it['imdb'] < imdb_below)
           and year_min <= it['year'] <= year_max and (not dubbed or it['dubbed'])
           and (not subtitled or it['subtitled']) and (not suggest or it['suggest'])
           and (sticky is None or it['sticky'] == sticky)]
    key, desc = SORTS.get(sort, SORTS['date'])
    return sorted(out, key=lambda it: (it.get(key) or it['date'], it['id']), reverse=desc)


def page_of(lst, page, size):
    page = max(1, page)
    return lst[(page - 1) * size: page * size]


def genre_by(field, value):
    return next((g['key'] for g in CAT['genres'] if str(g[field]) == str(value)), None)


def country_by(field, value):
    return next((c['key'] for c in CAT['countries'] if str(c[field]) == str(value)), None)


def kind_of(t):
    return {'movie': 'movie', 'movies': 'movie', 'serie': 'series', 'series': 'series'}.get(t)


# ---------------------------------------------------------------- config
def app_config(b, host):
    up = dict(SET['update'], download_url=f"{b}/files/update.apk")
    if ARGS.force_update:
        up.update(force_update=True, min_required_version_code=up['latest_version_code'])
    dk, ck = SET['delfan_api_key'], SET['ccloud_api_key']
    return {
        'config': {
            'film2media': {'title': 'فیلم ۲ مدیا', 'subtitle': 'فیلم و سریال با زیرنویس و دوبله', 'type': 'film2media',
                           'order': 1, 'site_domain': host,
                           'site_url': f"{b}/film2media", 'wp_json_url': f"{b}/film2media/wp-json",
                           'poster_cdn_domain': host, 'poster_cdn_base_url': f"{b}/files/"},
            'delfan': {'title': 'دلفان', 'subtitle': 'آرشیو دلفان', 'type': 'delfan', 'order': 2, 'api_key': dk,
                       'data_host': f"{b}/delfan/data", 'poster_cdn_base_url': f"{b}/delfan/cdn/"},
            'ccloud': {'title': 'سی‌کلود', 'subtitle': 'سرور پشتیبان', 'type': 'ccloud', 'order': 3,
                       'is_active': True, 'is_coming_soon': False,
                       'base_url': f"{b}/ccloud/api", 'api_key': ck, 'helper_servers': [f"{b}/ccloud-mirror"]},
        },
        'update': up,
        'maintenance': SET['maintenance'],
    }


# ---------------------------------------------------------------- FILM2MEDIA: wp-json
def wp_post(b, it, embed):
    d = {'id': it['id'], 'date': it['date'], 'modified': it.get('updated', it['date']), 'slug': slug(it),
         'type': 'series' if is_series(it) else 'post', 'link': link(b, it), 'title': {'rendered': wp_title(it)},
         'year': str(it['year']), 'rating': str(it['imdb']), 'sticky': it['sticky'],
         'categories': wp_cats(it)}
    if embed:
        d['_embedded'] = {'wp:featuredmedia': [{'id': it['id'] * 10, 'source_url': poster(b, it)}]}
    return d


def wp_list(b, kind, qs):
    cats = {c for c in re.split(r'[,\s]+', qs.get('categories', '')) if c}
    per = min(100, max(1, num(qs.get('per_page'), 10, int)))
    sticky = {'true': True, '1': True, 'false': False, '0': False}.get(qs.get('sticky', '').lower())
    sort = qs.get('orderby', 'date') if qs.get('orderby') in ('date', 'modified', 'title') else 'date'
    lst = [it for it in select(kind, qs.get('search', ''), sticky=sticky, sort=sort)
           if not cats or cats & {str(c) for c in wp_cats(it)}]
    if SORTS[sort][1] != (qs.get('order', 'desc') != 'asc'):
        lst.reverse()
    return [wp_post(b, it, '_embed' in qs) for it in page_of(lst, num(qs.get('page'), 1, int), per)]


def wp_categories(qs):
    cats = [{'id': g['wp'], 'count': sum(k in it['genres'] for it in ITEMS), 'name': g['name'], 'slug': k}
            for k, g in GENRES.items()]
    key = {'count': 'count', 'name': 'name', 'slug': 'slug'}.get(qs.get('orderby'), 'id')
    cats.sort(key=lambda c: (c[key], c['id']), reverse=qs.get('order', 'desc' if key == 'count' else 'asc') == 'desc')
    per = min(100, max(1, num(qs.get('per_page'), 10, int)))
    return page_of(cats, num(qs.get('page'), 1, int), per)


# ---------------------------------------------------------------- FILM2MEDIA: HTML
def page_html(title, body, head=''):
    return (f'<!DOCTYPE html>\n<html lang="fa" dir="rtl">\n<head>\n<meta charset="utf-8">\n<title>{esc(title)}</title>\n'
            f'{head}</head>\n<body>\n{body}\n</body>\n</html>\n')


def genre_links(b, it):
    return ' '.join(f'<a href="{b}/film2media/genres/{g}/">{esc(GENRES[g]["name"])}</a>' for g in it['genres'])


def card(b, it):
    t = esc(wp_title(it))
    marks = ''.join(f'\n    <span><svg><use xlink:href="#icon-{"dubbled" if d else "subtitled"}" /></svg> '
                    f'{"دوبله فارسی" if d else "زیرنویس چسبیده"}</span>' for d in langs(it))
    badge = f"{len(it['seasons'])} فصل" if is_series(it) else it['runtime']
    return f'''<article class="entry">
  <a href="{link(b, it)}" class="stretched-link" title="{t}"></a>
  <figure class="entry-cover"><img src="{poster(b, it, True)}" alt="{t}"></figure>
  <h2 class="entry-title">{t}</h2>
  <div class="entry-meta">
    <span class="icon-imdb"><svg><use xlink:href="#icon-imdb" /></svg><strong class="fsz-16">{it['imdb']}</strong></span>
    <span class="year"><svg><use xlink:href="#icon-calendar" /></svg> {it['year']}</span>{marks}
  </div>
  <div class="entry-ganers">{genre_links(b, it)}</div>
  <p class="text-center text-muted fsz-12 mt-2">{esc(badge)}</p>
</article>'''


def cards_page(b, title, lst, page, size):
    shown = page_of(lst, page, size)
    pages = max(1, -(-len(lst) // size))
    body = '\n'.join(card(b, it) for it in shown) or '<p class="no-results">موردی یافت نشد</p>'
    return page_html(title, f'<h1 class="archive-title">{esc(title)}</h1>\n<div class="posts">\n{body}\n</div>\n'
                            f'<nav class="pagination" data-page="{page}" data-pages="{pages}"></nav>')


def home_html(b):
    sug = select(suggest=True)
    slides = '\n'.join(f'''<div class="splide__slide">
  <div class="slide-content">
    <a href="{link(b, it)}"><img src="{backdrop(b, it)}" alt="{esc(wp_title(it))}"></a>
    <h2 class="entry-title">{esc(wp_title(it))}</h2>
    <span class="year"><svg><use xlink:href="#icon-calendar" /></svg> {it['year']}</span>
    <span class="icon-imdb"><svg><use xlink:href="#icon-imdb" /></svg><strong class="fsz-16">{it['imdb']}</strong></span>
  </div>
</div>''' for it in sug)
    thumbs = '\n'.join(f'<li class="thumb"><img src="{poster(b, it)}" alt=""></li>' for it in sug)
    recent = lambda k: '\n'.join(card(b, it) for it in select(k)[:SET['site_page_size']])
    return page_html('فیلم ۲ مدیا', f'''<section id="suggested-movies" class="suggested">
<div class="splide"><div class="splide__track"><div class="splide__list">
{slides}
</div></div></div>
<div id="suggested-thumbnails" class="thumbnails"><ul>
{thumbs}
</ul></div>
</section>
<section id="recent-movies">
{recent('movie')}
</section>
<section id="recent-series">
{recent('series')}
</section>''')


def site_search(b, qs):
    rate = num(qs.get('imdbrate'), 0.0)
    genre = genre_by('wp', qs.get('genre[]', '0'))
    country = country_by('wp', qs.get('madeby[]', '0'))
    lst = select(kind_of(qs.get('type', 'both')), qs.get('s', ''),
                 genre=genre if qs.get('genre[]', '0') != '0' else None,
                 country=country if qs.get('madeby[]', '0') != '0' else None,
                 imdb_min=rate if rate > 4 else 0.0, imdb_below=5.0 if rate == 4 else None,
                 year_min=num(qs.get('min_year'), 0, int), year_max=num(qs.get('max_year'), 9999, int),
                 dubbed=qs.get('dubbed') == '1', subtitled=qs.get('subtitle') == '1', suggest=qs.get('suggest') == '1',
                 sort=qs.get('sortby', 'newest'))
    if (qs.get('genre[]', '0') != '0' and genre is None) or (qs.get('madeby[]', '0') != '0' and country is None):
        lst = []
    return cards_page(b, f"نتایج جستجو برای: {qs.get('s', '')}", lst, num(qs.get('paged'), 1, int), SET['site_page_size'])


def persons_block(b, title, people):
    cards = '\n'.join(f'''    <a href="{person_url(b, p)}" class="person-item"><span class="person-thumb" style="background-image: url({b}/files/person/{p}.jpg)"></span><div class="person-name">{esc(PERSONS[p])}</div><div class="person-role">{esc(role)}</div></a>'''
                      for p, role in people)
    return f'''<div class="persons-list">
  <h3>{title}</h3>
  <div class="persons-items">
{cards}
  </div>
</div>'''


def downloads_block(it, srcs):
    if not is_series(it):
        boxes = []
        for dub in langs(it):
            links = '\n'.join(f'    <a href="{s["url"]}">دانلود با کیفیت {s["quality"]} | {lang_fa(dub)} | {s["size"]}</a>'
                              for s in srcs if s['dub'] == dub)
            boxes.append(f'<div class="download-box">\n  <h3>{lang_fa(dub)}</h3>\n'
                         f'  <div class="download-list{" dubbled" if dub else ""}">\n{links}\n  </div>\n</div>')
        return '<section id="download-links" class="download">\n' + '\n'.join(boxes) + '\n</section>'
    seasons = []
    for n in range(1, len(it['seasons']) + 1):
        for dub in langs(it):
            links = '\n'.join(f'    <a href="{s["url"]}">قسمت {s["episode"]} - {s["quality"]} - {s["size"]}</a>'
                              for s in srcs if s['season'] == n and s['dub'] == dub)
            seasons.append(f'<div class="download-season">\n  <button type="button">فصل {n} - {lang_fa(dub)}</button>\n'
                           f'  <div class="download-list{" dubbled" if dub else ""}">\n{links}\n  </div>\n</div>')
    return '<section id="download-links" class="download">\n' + '\n'.join(seasons) + '\n</section>'


def detail_html(b, it):
    t = wp_title(it)
    h1 = t + (' دوبله فارسی' if it['dubbed'] and not it['subtitled'] else ' با زیرنویس فارسی')
    generic = f"دانلود {kind_fa(it)} بدون سانسور {it['en']} {it['year']} با کیفیت {' '.join(q for q, _ in it['qualities'])}"
    status = '\n  <span class="status">در حال پخش</span>' if is_series(it) and it.get('airing') else ''
    length = f"{len(it['seasons'])} فصل" if is_series(it) else it['runtime']
    head = f'''<meta property="og:title" content="{esc(t)}" />
<meta property="og:description" content="{esc(generic)}" />
<meta property="og:description" content="{esc(it['synopsis'])}" />\n'''
    body = f'''<main class="single">
<img class="coverimg" src="{backdrop(b, it)}" alt="">
<div class="single-head">
  <figure class="single-poster"><img src="{poster(b, it)}" alt=""></figure>
  <h1 class="entry-title">{esc(h1)}</h1>
  <span class="icon-imdb"><svg><use xlink:href="#icon-imdb" /></svg><strong class="fsz-16">{it['imdb']}</strong></span>
  <span class="year"><svg><use xlink:href="#icon-calendar" /></svg> {it['year']}</span>
  <span class="length">{esc(length)}</span>{status}
  <div class="genres">{genre_links(b, it)}</div>
  <p class="story">{esc(it['synopsis'])}</p>
</div>
{persons_block(b, 'کارگردان', it['crew'])}
{persons_block(b, 'بازیگران', it['cast'])}
{downloads_block(it, sources(b, it))}
<div id="trailerModal" class="modal"><video src="{trailer(b, it)}" controls preload="none"></video></div>
<div id="comments"></div>
</main>'''
    return page_html(h1, body, head)


def person_html(b, p, page):
    lst = sorted((it for it in ITEMS if p in {x for x, _ in it['crew'] + it['cast']}),
                 key=lambda it: (it['year'], it['id']), reverse=True)
    return cards_page(b, PERSONS[p], lst, page, SET['site_page_size'])


def film2media(h, b, rest, qs):
    if rest.startswith('wp-json/wp/v2/'):
        what = rest[len('wp-json/wp/v2/'):].strip('/')
        if what in ('posts', 'series'):
            return h.send_json(wp_list(b, 'movie' if what == 'posts' else 'series', qs))
        if what == 'categories':
            return h.send_json(wp_categories(qs))
        return h.send_json({'code': 'rest_no_route', 'message': 'No route was found', 'data': {'status': 404}}, 404)
    parts = [x for x in rest.split('/') if x]
    if not parts and 'p' in qs:
        it = BYID.get(num(qs['p'], 0, int))
        return h.send_html(detail_html(b, it)) if it else h.send_html(page_html('404', '<h1>یافت نشد</h1>'), 404)
    if not parts and 's' in qs:
        return h.send_html(site_search(b, qs))
    if not parts:
        return h.send_html(home_html(b))
    if len(parts) >= 2 and parts[0] in ('movie', 'series') and parts[1].isdigit():
        it = BYID.get(int(parts[1]))
        if it and (parts[0] == 'series') == is_series(it):
            return h.send_html(detail_html(b, it))
    if parts[0] == 'person' and len(parts) >= 2 and parts[1] in PERSONS:
        page = int(parts[3]) if len(parts) >= 4 and parts[2] == 'page' and parts[3].isdigit() else 1
        return h.send_html(person_html(b, parts[1], page))
    h.send_html(page_html('404', '<h1>یافت نشد</h1>'), 404)


# ---------------------------------------------------------------- CCLOUD
def cc_description(it):
    people = ', '.join(PERSONS[p] for p, _ in it['cast'])
    text = (f"نام {kind_fa(it)}: {cc_title(it)}\nکارگردان: {', '.join(PERSONS[p] for p, _ in it['crew'])}\n"
            f"بازیگران: {people}\nسال انتشار: {it['year']}\nخلاصه داستان: {it['synopsis']}")
    return text + ('\nزیرنویس چسبیده پارسی' if it['subtitled'] else '')


def cc_media(b, it):
    d = {'id': it['id'], 'title': cc_title(it), 'type': 'serie' if is_series(it) else 'movie', 'year': it['year'],
         'rating': it['imdb'], 'imdb': it['imdb'], 'image': poster(b, it, True), 'cover': backdrop(b, it),
         'duration': f"{len(it['seasons'])} فصل" if is_series(it) else it['runtime'],
         'genres': [{'id': GENRES[g]['id'], 'title': GENRES[g]['name']} for g in it['genres']]}
    srcs = [] if is_series(it) else [
        {'id': it['id'] * 100 + i, 'quality': f"{s['quality']} - {lang_fa(s['dub'])}", 'type': s['url'].rsplit('.', 1)[1],
         'url': s['url']} for i, s in enumerate(sources(b, it), 1)]
    d.update(description=cc_description(it),
             sources=srcs + [{'id': it['id'] * 100, 'quality': 'Trailer', 'type': 'trailer', 'url': trailer(b, it)}])
    return d


def cc_seasons(b, it):
    srcs, out = sources(b, it), []
    for n, count in enumerate(it['seasons'], 1):
        for dub in langs(it):
            eps = [{'id': it['id'] * 10000 + n * 1000 + dub * 100 + e, 'title': f"قسمت {e}", 'duration': '50 دقیقه',
                    'description': f"{it['en']} فصل {n} قسمت {e}",
                    'sources': [{'id': i, 'quality': s['quality'], 'type': s['url'].rsplit('.', 1)[1], 'url': s['url']}
                                for i, s in enumerate(srcs, 1) if s['season'] == n and s['episode'] == e and s['dub'] == dub]}
                   for e in range(1, count + 1)]
            out.append({'id': it['id'] * 100 + n * 2 + dub, 'title': f"فصل {n} - {lang_fa(dub)}", 'episodes': eps})
    return out


def ccloud(h, b, rest):
    seg = rest.split('/')
    if seg and seg[-1] == '':
        seg.pop()
    if not seg or seg[-1] != SET['ccloud_api_key']:
        return h.send_json({'error': 'invalid api key'}, 403)
    seg, size = seg[:-1], SET['ccloud_page_size']
    if seg == ['first']:
        rows = [{'id': FEATURED_CCLOUD_GENRE, 'title': 'پیشنهاد ویژه',
                 'posters': [cc_media(b, it) for it in select(sort='imdb') if it['sticky'] or it['suggest']]}]
        rows += [{'id': g['id'], 'title': g['name'], 'posters': [cc_media(b, it) for it in select(genre=k)]}
                 for k, g in GENRES.items() if select(genre=k)]
        return h.send_json({'genres': rows})
    if len(seg) == 6 and seg[0] in ('movie', 'serie') and seg[1:3] == ['by', 'filtres']:
        genre = genre_by('id', seg[3])
        lst = [] if seg[3] != '0' and genre is None else select(kind_of(seg[0]), genre=genre, sort=seg[4] or 'created')
        return h.send_json([cc_media(b, it) for it in page_of(lst, num(seg[5], 0, int) + 1, size)])
    if len(seg) == 3 and seg[:2] == ['movie', 'by'] and seg[2].isdigit() and int(seg[2]) in BYID:
        return h.send_json(cc_media(b, BYID[int(seg[2])]))
    if len(seg) == 4 and seg[:3] == ['season', 'by', 'serie'] and seg[3].isdigit():
        it = BYID.get(int(seg[3]))
        return h.send_json(cc_seasons(b, it) if it and is_series(it) else [])
    if len(seg) == 2 and seg[0] == 'search':
        return h.send_json({'posters': [cc_media(b, it) for it in select(q=unquote(seg[1]), sort='imdb')]})
    if seg == ['genre', 'all']:
        return h.send_json([{'id': g['id'], 'title': g['name']} for g in CAT['genres']])
    h.send_json({'error': 'not found'}, 404)


# ---------------------------------------------------------------- DELFAN (see DELFAN_API.md)
def dl_thumb(it): return f"pic-list/lists/36001-37000/{it['id'] + DELFAN_OFFSET}.jpg"


def dl_media(it):
    vid = str(it['id'] + DELFAN_OFFSET)
    return {'id': vid, 'title': it['en'], 'thumbnail_url': dl_thumb(it), 'year': str(it['year']),
            'imdb': str(it['imdb']), 'videos_id': vid}


def dl_detail(b, it):
    links = [dict({k: str(v) for k, v in s.items() if k in ('season', 'episode')}, quality=s['quality'],
                  size=s['size'], dubbed='1' if s['dub'] else '0', url=s['url']) for s in sources(b, it)]
    return {'id': str(it['id'] + DELFAN_OFFSET), 'title': it['en'], 'description': it['synopsis'],
            'StateDownload': '1', 'StatePlay': '1', 'thumbnail_url': dl_thumb(it), 'download_link': links,
            'is_movie': '0' if is_series(it) else '1',
            'state_serie': ('درحال پخش' if it.get('airing') else 'تمام شده') if is_series(it) else '',
            'IsMultiSession': '1' if is_series(it) and len(it['seasons']) > 1 else '0',
            'imdb_rating': str(it['imdb']), 'year': str(it['year']), 'genre': ', '.join(genre_names(it)),
            'country': ', '.join(country_names(it)), 'trailer_url': trailer(b, it),
            'poster_url': f"pic-list/covers/{it['id'] + DELFAN_OFFSET}.jpg"}


def delfan(h, b, rest, qs):
    if rest.startswith('cdn/'):
        return h.send_image(rest)
    if not rest.startswith('data/'):
        return h.send_json({'state_all': 'error', 'msg': 'not found'}, 404)
    if qs.get('key') != SET['delfan_api_key']:
        return h.send_json({'state_all': 'error', 'msg': 'invalid key'}, 403)
    what, size = rest[len('data/'):], num(qs.get('per_page'), SET['delfan_page_size'], int)
    if what == 'vitrin.php':
        series = select('series')
        return h.send_json({'state_all': 'ok', 'q1': len(select('movie')), 'q2': len(series), 'tx_size': str(len(ITEMS)),
                            'vige': [dl_media(it) for it in select(sticky=True)],
                            'NewMovie': [dl_media(it) for it in select('movie')[:size]],
                            'NewSerie': [dl_media(it) for it in series[:size]],
                            'updated_serie': [dl_media(it) for it in select('series', sort='modified')[:size]]})
    if what == 'list.php':
        cat = qs.get('cat', '0')
        genre = genre_by('id', cat)
        lst = [] if cat != '0' and genre is None else select(kind_of(qs.get('type', 'movie')) or 'movie', genre=genre,
                                                             sort=qs.get('sort', 'NewMovie'))
        shown = page_of(lst, num(qs.get('page'), 1, int), size)
        return h.send_json({'state_all': 'ok' if shown else 'empty', 'msg': '', 'all': [dl_media(it) for it in shown]})
    if what == 'detail.php':
        it = BYID.get(num(qs.get('id'), 0, int) - DELFAN_OFFSET)
        return h.send_json({'detiles': [dl_detail(b, it)] if it else []})
    if what == 'genres.php':
        return h.send_json({'state_all': 'ok',
                            'genre': [{'genre_id': str(g['id']), 'name': g['name']} for g in CAT['genres']]})
    if what == 'search.php':
        g, c, rate = qs.get('genre', '0'), qs.get('country', '0'), num(qs.get('imdb'), 0.0)
        genre, country = genre_by('id', g), country_by('id', c)
        lst = [] if (g != '0' and genre is None) or (c != '0' and country is None) else select(
            kind_of(qs.get('type', '')), qs.get('q', ''), genre=genre, country=country,
            imdb_min=rate if rate > 4 else 0.0, imdb_below=5.0 if rate == 4 else None,
            year_min=num(qs.get('min_year'), 0, int), year_max=num(qs.get('max_year'), 9999, int),
            sort=qs.get('sort', 'YearNew'))
        page = max(1, num(qs.get('page'), 1, int))
        pages = max(1, -(-len(lst) // size))
        return h.send_json({'state_all': 'ok' if lst else 'empty', 'is_end': '1' if page >= pages else '0',
                            'q1': page, 'q2': pages, 'tx_size': str(len(lst)),
                            'all': [dl_media(it) for it in page_of(lst, page, size)]})
    h.send_json({'state_all': 'error', 'msg': 'not found'}, 404)


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    server_version = 'LocalStandIn/1.0'

    def send(self, code, body, ctype, headers=None):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj, ensure_ascii=False).encode(), 'application/json; charset=UTF-8')

    def send_html(self, text, code=200):
        self.send(code, text.encode(), 'text/html; charset=UTF-8')

    def send_ranged(self, data, ctype):
        m = re.match(r'bytes=(\d*)-(\d*)$', self.headers.get('Range', '').strip())
        if not m or m.groups() == ('', ''):
            return self.send(200, data, ctype, {'Accept-Ranges': 'bytes'})
        a, z, n = m.group(1), m.group(2), len(data)
        start, end = (int(a), min(int(z) if z else n - 1, n - 1)) if a else (max(0, n - int(z)), n - 1)
        if start >= n or start > end:
            return self.send(416, b'', ctype, {'Content-Range': f'bytes */{n}', 'Accept-Ranges': 'bytes'})
        self.send(206, data[start:end + 1], ctype, {'Content-Range': f'bytes {start}-{end}/{n}', 'Accept-Ranges': 'bytes'})

    def send_image(self, name):
        """Any image name maps to a shipped solid-colour PNG: the item it names keeps its colour."""
        if '/person/' in '/' + name:
            return self.send_ranged(read_file('person.png'), 'image/png')
        ids = [int(x) for x in re.findall(r'\d+', os.path.basename(name))]
        it = next((BYID.get(i) or BYID.get(i - DELFAN_OFFSET) for i in ids if BYID.get(i) or BYID.get(i - DELFAN_OFFSET)), None)
        colour = it['colour'] if it else int(hashlib.md5(name.encode()).hexdigest(), 16) % 6
        kind = 'backdrop' if 'backdrop' in name or 'covers' in name else 'poster'
        self.send_ranged(read_file(f'{kind}-{colour}.png'), 'image/png')

    def files(self, b, rest):
        if rest == 'update.apk':
            target = f"{b}/files/dl/update-{SET['update']['latest_version_name']}.apk"
            return self.send(302, b'', 'text/plain', {'Location': target})
        if rest.startswith('dl/') and rest.endswith('.apk'):
            return self.send_ranged(read_file('update.apk'), 'application/vnd.android.package-archive')
        if rest.startswith('video/'):
            return self.send_ranged(read_file('sample.mp4'), 'video/mp4')
        if rest.split('/')[0] in ('poster', 'backdrop', 'person'):
            return self.send_image(rest)
        self.send(404, b'not found', 'text/plain')

    def route(self):
        url = urlsplit(self.path)
        path = unquote(url.path)  # CCLOUD gets the raw path: its search segment is decoded on its own
        qs = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        host = self.headers.get('Host') or '%s:%d' % self.server.server_address[:2]
        b = 'http://' + host
        if path == '/app_config.json':
            return self.send_json(app_config(b, host))
        for prefix, fn in (('/film2media', lambda r: film2media(self, b, r, qs)),
                           ('/ccloud/api', lambda r: ccloud(self, b, url.path[len('/ccloud/api'):].lstrip('/'))),
                           ('/ccloud-mirror/api', lambda r: ccloud(self, b, url.path[len('/ccloud-mirror/api'):].lstrip('/'))),
                           ('/delfan', lambda r: delfan(self, b, r, qs)),
                           ('/files', lambda r: self.files(b, r))):
            if path == prefix or path.startswith(prefix + '/'):
                return fn(path[len(prefix):].lstrip('/'))
        self.send(404, b'not found', 'text/plain')

    def handle_one(self):
        try:
            self.route()
        except (BrokenPipeError, ConnectionResetError):
            pass

    do_GET = handle_one


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--host', default='127.0.0.1')
    p.add_argument('--port', type=int, default=8765)
    p.add_argument('--force-update', action='store_true',
                   help='serve a forced update (force_update true, min_required_version_code = latest)')
    ARGS.__dict__.update(vars(p.parse_args()))
    srv = ThreadingHTTPServer((ARGS.host, ARGS.port), Handler)
    print(f"stand-in on http://{ARGS.host}:{ARGS.port}/app_config.json", flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
