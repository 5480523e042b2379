package tech.brarerix.tekliname.feature.music
