package tech.brarerix.tekliname.feature.feed
