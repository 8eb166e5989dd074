package com.velletia.app.ui.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavController
import com.velletia.app.data.remote.dto.CodeRequest
import com.velletia.app.data.remote.dto.VerifyCodeRequest
import com.velletia.app.ui.navigation.Page
import com.velletia.app.ui.navigation.Screen
import com.velletia.app.ui.navigation.appContainer
import com.velletia.app.ui.navigation.navigateClearing
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Goes to Home when a token is stored, else to Phone. */
@Composable
fun SplashScreen(nav: NavController) {
    val sessionStore = appContainer().sessionStore
    LaunchedEffect(Unit) {
        val signedIn = sessionStore.token.first() != null
        nav.navigateClearing(if (signedIn) Screen.Home.route else Screen.Phone.route)
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("سهم", style = MaterialTheme.typography.displayMedium)
    }
}

/** Asks the server to send a one-time code to the phone, then opens Otp. */
@Composable
fun PhoneScreen(nav: NavController) {
    val api = appContainer().api
    val scope = rememberCoroutineScope()
    var phone by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    Page("تسجيل الدخول") {
        OutlinedTextField(
            phone, { phone = it }, label = { Text("رقم الهاتف") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = {
            if (phone.isBlank()) {
                message = "أدخل رقم الهاتف"
                return@Button
            }
            scope.launch {
                val sent = runCatching { api.requestCode(CodeRequest(phone)).isSuccessful }
                if (sent.getOrDefault(false)) nav.navigate(Screen.Otp.createRoute(phone))
                else message = "تعذر إرسال الرمز"
            }
        }) { Text("إرسال الرمز") }
    }
}

/** Sends the phone and code; the token that answers a right code is stored and Home opens. */
@Composable
fun OtpScreen(nav: NavController, phone: String) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    Page("رمز التحقق") {
        Text("أُرسل الرمز إلى $phone")
        OutlinedTextField(
            code, { code = it }, label = { Text("الرمز") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = {
            scope.launch {
                runCatching { container.api.verifyCode(VerifyCodeRequest(phone, code)).body()?.token }
                    .onFailure { message = "تعذر الاتصال بالخادم" }
                    .onSuccess { token ->
                        if (token == null) {
                            message = "رمز غير صحيح"
                        } else {
                            container.sessionStore.saveToken(token)
                            nav.navigateClearing(Screen.Home.route)
                        }
                    }
            }
        }) { Text("تأكيد") }
    }
}
